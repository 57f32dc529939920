/*
 * Fixed table of 47 ido_keido records, one per Japanese prefecture. Each record holds the
 * prefecture and a city name in Japanese with two coordinate values. The list starts with Hokkaido
 * and ends with Okinawa. Nothing here computes anything; entries are reached only by array index.
 */
package mhe.mhe_cal;

public class kentyou {

	/**
	 * The second values run from 26.2125 to 43.06417 and the third from 127.68111 to 141.34694.
	 * The array reference is final, but its slots and the records' fields are not, so same-package
	 * code can still change them. Indices 0 to 46 are the only key.
	 */
	static final ido_keido kentyou_iti[]={
		new ido_keido("北海道 札幌市",43.06417,141.346940),
		new ido_keido("青森県 青森市",40.824440,140.740000),
		new ido_keido("岩手県 盛岡市",39.703610,141.152500),
		new ido_keido("宮城県 仙台市",38.268890,140.871940),
		new ido_keido("秋田県 秋田市",39.718610,140.102500),
		new ido_keido("山形県 山形市",38.240560,140.363330),
		new ido_keido("福島県 福島市",37.750000,140.467780),
		new ido_keido("茨城県 水戸市",36.341390,140.446670),
		new ido_keido("栃木県 宇都宮市",36.565830,139.883610),
		new ido_keido("群馬県 前橋市",36.391110,139.060830),
		new ido_keido("埼玉県 さいたま市",35.856940,139.648890),
		new ido_keido("千葉県 千葉市",35.604720,140.123330),
		new ido_keido("東京都 新宿区",35.689440,139.691670),
		new ido_keido("神奈川県 横浜市",35.447780,139.642500),
		new ido_keido("新潟県 新潟市",37.902220,139.023610),
		new ido_keido("富山県 富山市",36.695280,137.211390),
		new ido_keido("石川県 金沢市",36.594440,136.625560),
		new ido_keido("福井県 福井市",36.065280,136.221940),
		new ido_keido("山梨県 甲府市",35.663890,138.568330),
		new ido_keido("長野県 長野市",36.651390,138.181110),
		new ido_keido("岐阜県 岐阜市",35.391110,136.722220),
		new ido_keido("静岡県 静岡市",34.976940,138.383060),
		new ido_keido("愛知県 名古屋市",35.180280,136.906670),
		new ido_keido("三重県 津市",34.730280,136.508610),
		new ido_keido("滋賀県 大津市",35.004440,135.868330),
		new ido_keido("京都府 京都市",35.021390,135.755560),
		new ido_keido("大阪府 大阪市",34.686390,135.520000),
		new ido_keido("兵庫県 神戸市",34.691390,135.183060),
		new ido_keido("奈良県 奈良市",34.685280,135.832780),
		new ido_keido("和歌山県 和歌山市",34.226110,135.167500),
		new ido_keido("鳥取県 鳥取市",35.503610,134.238330),
		new ido_keido("島根県 松江市",35.472220,133.050560),
		new ido_keido("岡山県 岡山市",34.661670,133.935000),
		new ido_keido("広島県 広島市",34.396390,132.459440),
		new ido_keido("山口県 山口市",34.185830,131.471390),
		new ido_keido("徳島県 徳島市",34.065830,134.559440),
		new ido_keido("香川県 高松市",34.340280,134.043330),
		new ido_keido("愛媛県 松山市",33.841670,132.766110),
		new ido_keido("高知県 高知市",33.559720,133.531110),
		new ido_keido("福岡県 福岡市",33.606390,130.418060),
		new ido_keido("佐賀県 佐賀市",33.249440,130.298890),
		new ido_keido("長崎県 長崎市",32.744720,129.873610),
		new ido_keido("熊本県 熊本市",32.789720,130.741670),
		new ido_keido("大分県 大分市",33.238060,131.612500),
		new ido_keido("宮崎県 宮崎市",31.911110,131.423890),
		new ido_keido("鹿児島県 鹿児島市",31.560280,130.558060),
		new ido_keido("沖縄県 那覇市",26.212500,127.681110)
	};
	
}
