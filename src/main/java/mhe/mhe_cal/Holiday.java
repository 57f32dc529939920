package mhe.mhe_cal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

//日本の祝日
//year_listに yyyy/MM/dd → 祝日名 を入れる(Rise_Set_Adapterが読む)
public class Holiday {

	static HashMap<String,String> year_list=new HashMap<String,String>();

	//月/日 固定の祝日
	static final String[][] fixed_day={
		{"01/01","元日"},{"02/11","建国記念の日"},{"02/23","天皇誕生日"},{"04/29","昭和の日"},
		{"05/03","憲法記念日"},{"05/04","みどりの日"},{"05/05","こどもの日"},{"08/11","山の日"},
		{"11/03","文化の日"},{"11/23","勤労感謝の日"}
	};

	/**
	 * Fills year_list once for every year of the list. 振替休日 follows a 祝日 on a Sunday on the
	 * next day that is not a 祝日, and a day that is not a 祝日 between two 祝日 is 国民の休日.
	 */
	static void init_holiday(){
		if (!year_list.isEmpty()) return;

		for(int y=Rise_Set_Adapter.year_min;y<=Rise_Set_Adapter.year_max;y++){
			ArrayList<Calendar> days=new ArrayList<Calendar>();
			for(String[] f:fixed_day){
				add_day(days,y,Integer.parseInt(f[0].substring(0,2)),Integer.parseInt(f[0].substring(3)),f[1]);
			}
			add_day(days,y,1,get_monday(y,1,2),"成人の日");
			add_day(days,y,7,get_monday(y,7,3),"海の日");
			add_day(days,y,9,get_monday(y,9,3),"敬老の日");
			add_day(days,y,10,get_monday(y,10,2),"スポーツの日");
			int k=(y-1980)/4;
			add_day(days,y,3,(int)(20.8431+0.242194*(y-1980)-k),"春分の日");
			add_day(days,y,9,(int)(23.2488+0.242194*(y-1980)-k),"秋分の日");

			ArrayList<String> keys=new ArrayList<String>();
			for(Calendar c:days) keys.add(get_key(c));

			for(Calendar c:days){
				Calendar next=(Calendar)c.clone();
				next.add(Calendar.DAY_OF_MONTH,1);
				Calendar next2=(Calendar)next.clone();
				next2.add(Calendar.DAY_OF_MONTH,1);
				if (!year_list.containsKey(get_key(next)) && keys.contains(get_key(next2))){
					year_list.put(get_key(next),"国民の休日");
				}
				if (c.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
					while(keys.contains(get_key(next))) next.add(Calendar.DAY_OF_MONTH,1);
					year_list.put(get_key(next),"振替休日");
				}
			}
		}
	}

	static void add_day(ArrayList<Calendar> days,int y,int m,int d,String name){
		Calendar c=Calendar.getInstance();
		c.clear();
		c.set(y,m-1,d);
		days.add(c);
		year_list.put(get_key(c),name);
	}

	//m月の第n月曜日の日
	static int get_monday(int y,int m,int n){
		Calendar c=Calendar.getInstance();
		c.clear();
		c.set(y,m-1,1);
		int first=(Calendar.MONDAY-c.get(Calendar.DAY_OF_WEEK)+7)%7+1;
		return first+(n-1)*7;
	}

	static String get_key(Calendar c){
		return c.get(Calendar.YEAR)+"/"+String.format("%02d",c.get(Calendar.MONTH)+1)+"/"+String.format("%02d",c.get(Calendar.DAY_OF_MONTH));
	}
}
