/*
 * Hosts the list of day rows and decides the place that every row is computed for. onCreate fills
 * the shared tables, builds the list and scrolls it to today. onResume and each place choice call
 * apply_place, which reloads the saved settings, copies the chosen coordinates into the static
 * latitude and longitude, and redraws the visible rows. Each of the three place choices
 * (prefecture list, typed coordinates, GPS) saves place_type and its values through setting before
 * calling apply_place, so the choice survives a restart.
 */
package mhe.mhe_cal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Calendar;

//1950年からの日ごとのリスト(Rise_Set_Adapter)を表示する
public class MainActivity extends Activity {

	static Context context;

	//各行の計算に使う場所(度)
	static double latitude=35;
	/**
	 * Static so that row drawing can read it; set_place overwrites both values from place_type on
	 * every apply_place.
	 */
	static double longitude=135;

	//0 都道府県 1 緯度経度の入力 2 GPS
	static int place_type=0;
	/**
	 * Stored coordinates for place_type 1 and 2; set_place copies one pair into latitude and
	 * longitude.
	 */
	static float et_latitude;
	static float et_longitude;
	static float gps_latitude;
	static float gps_longitude;

	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getApplicationContext();

		//設定と場所はonResumeで読む
		place_jp.init_place();
		Rise_Set_Adapter.init_moon_bitmap();
		// init_holiday returns at once when the table is already filled, so a second onCreate does
		// not rebuild it.
		Holiday.init_holiday();

		lv=new ListView(this);
		lv.setAdapter(new Rise_Set_Adapter(this));
		Calendar cal=Calendar.getInstance();
		// get_position_date takes a 1-based month, hence the +1 on Calendar.MONTH.
		lv.setSelection(Rise_Set_Adapter.get_position_date(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1,cal.get(Calendar.DAY_OF_MONTH)));
		setContentView(lv);
	}

	//起動時と設定画面からの戻り
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the first rows already use the saved place.
		apply_place();
	}

	//保存された設定と場所を読み直し、行を描き直す
	void apply_place(){
		// Settings must be loaded before set_place reads place_type and the coordinates.
		// invalidateViews comes last so that the visible rows are rebuilt with the new values.
		setting.load_setting();
		set_place();
		lv.invalidateViews();
	}

	//place_typeから緯度経度と題を決める
	void set_place(){
		if (place_type==1){
			latitude=et_latitude;
			longitude=et_longitude;
			setTitle(String.format("緯度 %.2f 経度 %.2f",latitude,longitude));
		}else if (place_type==2){
			latitude=gps_latitude;
			longitude=gps_longitude;
			setTitle(String.format("GPS %.2f %.2f",latitude,longitude));
		}else{
			// Any place_type other than 1 or 2 falls back to the prefecture table, indexed by
			// place_sel.
			latitude=place_jp.jp_lat[place_jp.place_sel];
			longitude=place_jp.jp_longt[place_jp.place_sel];
			setTitle(place_jp.jp_place[place_jp.place_sel]);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the ones matched in onOptionsItemSelected.
		menu.add(0,1,0,"設定");
		menu.add(0,2,0,"場所");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId()==1){
			startActivity(new Intent(this,setting.class));
		}else if (item.getItemId()==2){
			new AlertDialog.Builder(this).setTitle("場所")
				.setItems(new String[]{"都道府県","緯度経度","GPS"},(d,which)->{
					if (which==0) select_pref();
					else if (which==1) input_lat_long();
					else get_gps();
				}).show();
		}
		return true;
	}

	void select_pref(){
		new AlertDialog.Builder(this).setTitle("都道府県")
			.setItems(place_jp.jp_place,(d,which)->{
				// which indexes place_jp.jp_place, the same table that set_place reads through
				// place_sel.
				setting.save_int("place_sel",which);
				setting.save_int("place_type",0);
				apply_place();
			}).show();
	}

	void input_lat_long(){
		final EditText et_lat=new EditText(this);
		final EditText et_long=new EditText(this);
		et_lat.setHint("緯度");
		et_long.setHint("経度");
		// Signed decimal input, so negative latitudes and longitudes can be typed.
		et_lat.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
		et_long.setInputType(et_lat.getInputType());
		LinearLayout ll=new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(et_lat);
		ll.addView(et_long);
		new AlertDialog.Builder(this).setTitle("緯度経度").setView(ll)
			.setPositiveButton("OK",(d,which)->{
				float lat,lon;
				try{
					lat=Float.parseFloat(et_lat.getText().toString());
					lon=Float.parseFloat(et_long.getText().toString());
				}catch(NumberFormatException e){
					Toast.makeText(this,"緯度と経度を数値で入力してください",Toast.LENGTH_LONG).show();
					return;
				}
				setting.save_float("et_latitude",lat);
				setting.save_float("et_longitude",lon);
				setting.save_int("place_type",1);
				apply_place();
			}).setNegativeButton("キャンセル",null).show();
	}

	void get_gps(){
		// Without permission only a request is made; onRequestPermissionsResult calls get_gps
		// again once it is granted.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED){
			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1);
			return;
		}
		LocationManager lm=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// Only the cached last fix is read and no update is requested, so this is null until some
		// fix exists.
		Location loc=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc==null){
			Toast.makeText(this,"GPSの位置を取得できません",Toast.LENGTH_LONG).show();
			return;
		}
		setting.save_float("latitude",(float)loc.getLatitude());
		setting.save_float("longitude",(float)loc.getLongitude());
		setting.save_int("place_type",2);
		apply_place();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
		// An empty grantResults, as from a cancelled request, is treated as denied.
		if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) get_gps();
	}
}
