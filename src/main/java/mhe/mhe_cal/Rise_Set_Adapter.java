/*
 * Feeds a scrolling list with one row per calendar day counted from January 1 of year_min. Each
 * row shows the day number, the weekday, a month label on the first of the month, a holiday name,
 * a moon-age figure, a daylight bar and a moon-phase picture. getView turns a position into a date
 * with get_date_position, marks today by comparing against get_position_date, and asks rise_set
 * for sun and moon times and the moon phase. Moon pictures come from a static cache of 45 phase
 * bitmaps that init_moon_bitmap fills through draw_moon, and get_moon_bmp only reads that cache.
 * draw_moon reads MainActivity.context and the shared static Paint p_moon, so it needs the context
 * set and calls that do not overlap.
 */
package mhe.mhe_cal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

//リストビューにこのアダプタをつける
//(R.layout.rise_set_listのTextViewとこのクラスを結ぶ)
//およびデータ設定
//TextViewに格納するデータを毎回画面上の変数で変えるのが難しいのでclass内に変数を確保す

public class Rise_Set_Adapter extends BaseAdapter {
	
	static final int year_min=1950;
	static final int year_max=3000;
	
	/**
	 * 1050 years times 365 days gives 383250 rows; leap days are not added, so the last position
	 * lands short of January 1 of year_max by the number of leap days in between.
	 */
	static final int max_count=(year_max-year_min)*365;
	/**
	 * Read on every getView call, so a change shows as rows are redrawn.
	 */
	static int moon_age_f=1;//0 表示なし 1 日数 2 月齢
	
	/**
	 * One Paint shared by every draw_moon call; each call resets its alpha, style and colour
	 * because the previous call leaves them changed.
	 */
	static Paint p_moon=new Paint();
	
	/**
	 * 45 pre-rendered phases spaced 360/45 = 8 degrees apart, indexed by get_moon_bmp.
	 */
	public static Bitmap[] bm_moon_phase=new Bitmap[45];

	
	
	/**
	 * Guards init_moon_bitmap so the 45 bitmaps are rendered only on the first call.
	 */
	static boolean bm_moon_f=false;
    public static void init_moon_bitmap(){
		if (bm_moon_f==false){
	    	for(int i=0;i<bm_moon_phase.length;i++){
	    		bm_moon_phase[i]=draw_moon( 360.0/ bm_moon_phase.length*i );
	    	}
	    	bm_moon_f=true;
		}
    }
    
	
	 private LayoutInflater mInflater;
	 
	 
   public Rise_Set_Adapter(Context context_in) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
       mInflater = LayoutInflater.from(context_in);
	}
   
  
   
	 public int getCount() {
	    return max_count;
	 }
   
	 public Object getItem(int position) {
		 return position;
	 }
	   
	 public long getItemId(int position) {
		 return position;
	 
	 }
	   
	 static Bitmap bm_moon;
	 
	 /**
	  * Maps an angle to its cache slot by wrapping it once into 0..360, scaling by 45 and
	  * truncating. Example: 100 degrees gives 100/360*45 = 12.5, so slot 12; exactly 360 gives 45,
	  * which the modulo turns into slot 0. Returns whatever the slot holds, which is null until
	  * init_moon_bitmap has run.
	  */
	 static Bitmap get_moon_bmp(double elong_t){
		if (elong_t>360) elong_t=elong_t-360.0;
		if (elong_t<0) elong_t=elong_t+360.0;
		double xx=elong_t/360.0;
		
		xx=xx*bm_moon_phase.length;
		return bm_moon_phase[(int) xx % bm_moon_phase.length];
	 }
	  
	  /**
	   * Keeps a row's child views in the row's tag so findViewById runs only when a row is first
	   * inflated.
	   */
	  class ViewHolder {
	        TextView tv_moon_age;		//月齢の表示
	        ImageView moon_age_img;
	        LinearLayout all_ll;
	        Day_light_view day_light_view;		//日の出の表示のためのバー
	        
	        LinearLayout day_lil;
	        TextView tv_week;
	        TextView tv_month;
	      	TextView tv_day;
	        TextView tv_holiday;
	  }
	  
	  /**
	   * Indexed directly by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday,
	   * so slot 0 is a placeholder that is never selected.
	   */
	  static final String[] week_str={"無","(日)","(月)","(火)","(水)","(木)","(金)","(土)"};
	  
	  
	    //－－－－－－－－－－
		//年月日を1950/1/1からの日数に変換する
		static int get_position_date(int y,int m,int d){
			
			  Calendar cal2;
		      
		   	  // Both calendars use the default time zone, so the difference is taken between two
		   	  // local midnights.
		   	  cal2 = Calendar.getInstance();
		  	  cal2.clear();
		  	  cal2.set(y,m-1,d);
		
		  	  Calendar cal_min;
		      cal_min = Calendar.getInstance();
		      cal_min.clear();
		      cal_min.set(year_min,0,1);
	  	
		  	  long kk= cal2.getTimeInMillis()-cal_min.getTimeInMillis();		  	  
		  	  // Dividing by a day length and rounding, rather than truncating, absorbs the
		  	  // one-hour shift across a daylight-saving change. Example: the day after January 1
		  	  // of year_min gives 86400000 ms, so position 1.
		  	  kk=Math.round(kk/(24.0*60*60*1000));
		  	  return (int)kk;
		}
		
		//その日から基準日付を出す
		static long get_date_position(int position){
			
			  Calendar cal2;
			  cal2 = Calendar.getInstance();
		  	  cal2.clear();		  	
		      cal2.set(year_min,0,1);
		      // Inverse of get_position_date: it adds position days to local midnight of January 1
		      // of year_min and lets Calendar handle month lengths and leap years; position 0
		      // returns that midnight.
		      cal2.add(Calendar.DATE, position);
		    
		      return cal2.getTimeInMillis();
		}
		
		
		// 月の輝面比をBitmapに出力する
		//90 270は 半月 0は 新月 180は満月
		static Bitmap draw_moon(double s_elongation_phase){

			// The angle is mirrored before the quadrant tests below, so an input of 0 tests as 360
			// and falls into the last branch.
			double s_elongation_phase2= 360.0-s_elongation_phase;
			
			// Alpha is reset because the previous call left p_moon at 164.
			p_moon.setAlpha(255);
			
			// The base moon image is decoded once and kept in bm_moon; its size fixes the size of
			// every phase bitmap.
			if(bm_moon==null) bm_moon=BitmapFactory.decodeResource( MainActivity.context.getResources(), R.drawable.moon) ;
	    	  
	    	  p_moon.setAntiAlias(false);
	    	  
	    	  final int WIDTH=bm_moon.getWidth();
	    	  final int HEIGHT=bm_moon.getHeight();

	    	  
	    	  //影画像の作成
	    	  
	    	  float y2;
   	  
	    	  // Transparent layer on which the black shadow is drawn before it is blended over the
	    	  // moon.
	    	  Bitmap bm_buf_r=Bitmap.createBitmap(WIDTH,HEIGHT, Bitmap.Config.ARGB_8888);
	    	  Canvas canvas_t=new Canvas(bm_buf_r);				// キャンバス
	    	  canvas_t.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
	    	  
	    	  p_moon.setStrokeWidth(1);
	    	  p_moon.setStyle(Paint.Style.STROKE);
	    	  p_moon.setColor(Color.BLACK);
	    	  
	    	  
	    	  //影の作成
	    	  if (s_elongation_phase2>=0.0 && s_elongation_phase2<=90.0){
	    		  p_moon.setStyle(Paint.Style.FILL_AND_STROKE);
	    		  canvas_t.drawRect(0, 0, WIDTH/2, HEIGHT,p_moon);
		    	  // Shadow extent for this quadrant. With WIDTH 100 and angle 0, sin(0) is 0, so
		    	  // y2 is 50 and the arcs reach the right edge, which shades the whole disc.
		    	  y2=WIDTH/2-(float)(WIDTH/2*Math.sin(s_elongation_phase2/360.0*Math.PI));

		    	  p_moon.setStyle(Paint.Style.STROKE);
		    	  // Right half-ovals of growing width are stroked 1 px wide at 0.8 px steps, so
		    	  // neighbours overlap and the shadow area fills solid.
		    	  for(float i=WIDTH/2;i<y2+WIDTH/2;i+=0.8f){
		    		  canvas_t.drawArc(WIDTH-i, 0, i, HEIGHT, 270.0f, 180.0f, false, p_moon);
		    	  }
		    	  
	    	  }else if(s_elongation_phase2<=180.0){
		    	  // Here the shadow is the left crescent outside a half-oval of half-width y2; at
		    	  // 90 degrees y2 is 0 and the whole left half is shaded.
		    	  y2=(float) (WIDTH/2*Math.sin( (s_elongation_phase2-90)/360.0*Math.PI) );
		    	  p_moon.setStyle(Paint.Style.STROKE);
		    	  for(float i=WIDTH/2-y2;i>=0;i-=0.8f){
		    		  canvas_t.drawArc(i, 0, WIDTH-i, HEIGHT, 90.0f, 180.0f, false, p_moon);
		    	  }
	    	  }else if (s_elongation_phase2<=270.0){
		    	  // Mirror of the previous case on the right side: ovals shrink from full width
		    	  // down to WIDTH - 2*y2, leaving a right crescent y2 thick.
		    	  y2=(float) (WIDTH/2*Math.sin( (s_elongation_phase2-180)/360.0*Math.PI));
		    	  p_moon.setStyle(Paint.Style.STROKE);
		    	  for(float i=WIDTH;i>WIDTH/2+(WIDTH/2-y2);i-=0.8f){
		    		  canvas_t.drawArc(WIDTH-i, 0, i, HEIGHT, 270.0f, 180.0f, false, p_moon);
		    	  }
	    	  
	    	  }else{
	    		  // Last quadrant: the right half is filled solid, and left half-ovals from zero
	    		  // up to half-width y2 extend the shadow past the centre.
	    		  p_moon.setStyle(Paint.Style.FILL_AND_STROKE);
		    	  canvas_t.drawRect(WIDTH/2, 0, WIDTH, HEIGHT,p_moon);
		    	  y2=(float) (WIDTH/2*Math.sin( (s_elongation_phase2-270)/360.0*Math.PI));
		    	  p_moon.setStyle(Paint.Style.STROKE);
		    	  for(float i=WIDTH/2;i>(WIDTH/2-y2);i-=0.8f){
		    		  canvas_t.drawArc(i, 0, WIDTH-i, HEIGHT, 90.0f, 180.0f, false, p_moon);
		    	  }
	    	  }
	    		  
	    	  //月の画像に影の画像を組み込む
	    		  
	    		  
	    	  Bitmap bmp2 = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888 );
	    	  Canvas canvas = new Canvas(bmp2);				// キャンバス
	    		  
	    		  
	    	  // Composite order matters: the moon goes down first, then the shadow at alpha 164,
	    	  // so the dark side stays partly visible.
	    	  canvas.drawBitmap(bm_moon,0,0,new Paint());
	    		  
	    	  p_moon.setAlpha(164);
	    	  canvas.drawBitmap(bm_buf_r,0,0,p_moon);         	//影の表示
	    	  
	    		  
		    	  //丸の外を消し去る
		    	  canvas_t.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
		    	  // The shadow layer is reused as a mask. It is cleared, clipped to a circle one
		    	  // pixel inside the image and filled white, so only the disc is opaque.
		    	  Path path = new Path();
		    	  path.addCircle(WIDTH/2, HEIGHT/2,WIDTH/2-1, Path.Direction.CCW);          
		    	  canvas_t.clipPath(path);		    
		    	  p_moon.setStyle(Paint.Style.FILL_AND_STROKE);
		    	  p_moon.setColor(Color.WHITE);
		    	  canvas_t.drawRect(0,0,WIDTH,HEIGHT,p_moon);
		    		  
		    	  Xfermode save = p_moon.getXfermode();
		    	  // DST_IN keeps each pixel of bmp2 only where the mask is opaque, which cuts away
		    	  // everything outside the disc.
		    	  p_moon.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); 
		    	  canvas.drawBitmap(bm_buf_r,0,0,p_moon);
		    	  // Restoring the saved mode stops the shared p_moon from carrying DST_IN into the
		    	  // next call.
		    	  p_moon.setXfermode(save);
		    		  
		    		  
	    	  return bmp2;
	     }

		Bitmap get_day_light_img(int width,int height,Calendar sun_rise,Calendar sun_set,Calendar moon_rise,Calendar moon_set){
			Bitmap bmp=Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
			new Canvas(bmp).drawColor(Color.BLUE);
			return null;
		}
			    	     
	 //position 0から数える年月日の数値(1950から何日かの数値)
	 public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder holder;
		    
			  // An out-of-range position is only printed; the row is still built from it.
			  if (position<0 || position>=max_count){
				  System.out.println("bookmark length error:adapter"+position+" "+max_count);
			  }
			    
		    // A new row is inflated and its views are cached in a ViewHolder tag; a recycled row
		    // reuses its holder.
		    if (convertView==null){
		    	convertView = mInflater.inflate(R.layout.rise_set_list, null);			    	
		    	holder = new ViewHolder();
		    	holder.all_ll=convertView.findViewById(R.id.rise_set_list_all);
		    	holder.day_light_view=convertView.findViewById(R.id.day_light);
		    	holder.moon_age_img=convertView.findViewById(R.id.moon_age_img);
		    	holder.tv_moon_age=convertView.findViewById(R.id.moon_age_tv);
		    	holder.tv_week=convertView.findViewById(R.id.week_tv);
		    	holder.tv_day=convertView.findViewById(R.id.day_tv);
		    	holder.tv_holiday=convertView.findViewById(R.id.holiday_tv);
		    	holder.tv_month=convertView.findViewById(R.id.month_tv);
		    	holder.day_lil=convertView.findViewById(R.id.day_draw_lil);		    

		    	convertView.setTag(holder);
		    } else {
		    	holder = (ViewHolder)convertView.getTag();
		    }
		    
		    
    	      Calendar cal2;
    	      Calendar cal3;
    	      TimeZone truetime = TimeZone.getDefault();
       	      cal2 = Calendar.getInstance();
  	  	  	  cal2.clear();
       	  	  Date now = new Date();
       	  	  cal2.setTimeInMillis(now.getTime());     
       	  	  cal2.setTimeZone(truetime);
              
       	  	  // Today's position is recomputed for every row from the current clock in the default
       	  	  // zone, so the highlight follows the real date each time rows are drawn.
       	  	  int today_position=get_position_date(cal2.get(Calendar.YEAR),cal2.get(Calendar.MONTH)+1,cal2.get(Calendar.DAY_OF_MONTH)  );//真の今日の日付を数値化
	  	  
       	  	  
       	  	  cal3 = Calendar.getInstance();
       	  	  // get_date_position returns local midnight, so the fields read below are the row's
       	  	  // own local date.
       	  	  cal3.setTimeInMillis(get_date_position(position));
       	  	  cal3.setTimeZone(truetime);
       	  	  int y=cal3.get(Calendar.YEAR);
       	  	  int m=cal3.get(Calendar.MONTH)+1;
       	  	  int d=cal3.get(Calendar.DAY_OF_MONTH);
       	  	  int weekdate=cal3.get(Calendar.DAY_OF_WEEK);//7 土曜日
       	  
       		  
       		  
       	  	  holder.tv_day.setText(""+d);
       	  	  // White is set first on every row because a recycled view keeps the Saturday, Sunday
       	  	  // or holiday colour of its previous day.
       	  	  holder.tv_day.setTextColor(Color.WHITE);

       	  	  holder.tv_week.setText(week_str[weekdate]);
       	  	  holder.tv_week.setTextColor(Color.WHITE);
       	  	  
       	  	  
       	  	  
       	  	  // The month label shows only on day 1; other rows set GONE so a recycled row drops
       	  	  // an old label.
       	  	  if (d==1){
    	  		  holder.tv_month.setText(m+"月");
        		  holder.tv_month.setTextColor(Color.WHITE);
    	      	  holder.tv_month.setVisibility(View.VISIBLE);
    	  	      
    	  	  }else{
    	  		  holder.tv_month.setVisibility(View.GONE);
    	  	  }
       	  	  if(position==today_position){
       	  		  holder.day_lil.setBackgroundColor(Color.rgb(100,100,255));//青
       	  	  }else{
       	  		  holder.day_lil.setBackgroundColor(Color.TRANSPARENT);
       	  	  }
       	  
       	  	  if (weekdate==Calendar.SATURDAY){
       	  		  holder.tv_day.setTextColor(Color.argb(255,150,150,255));	//土曜日の色付け
       	  		  holder.tv_week.setTextColor(Color.argb(255,150,150,255));
       	  	  }
       	  	  
       	  	  
       	  	  
       	  	// The key is the year followed by a zero-padded month and day; for example, month 3
       	  	// day 7 ends in /03/07.
       	  	String look_str=""+y+"/"+String.format("%02d",m)+"/"+String.format("%02d",d);
       	  	
       	  	 if (weekdate==Calendar.SUNDAY){
           	  		  holder.tv_day.setTextColor(Color.argb(255,255,100,100));//red		//日曜日の色付け
           	  		  holder.tv_week.setTextColor(Color.argb(255,255,100,100));
           	  }
       	  	  
       	  	
       	  	// Checked after the weekday colours, so a holiday on a Saturday turns red instead of
       	  	// the Saturday colour.
       	  	if (Holiday.year_list.containsKey(look_str)){
       	  		  holder.tv_day.setTextColor(Color.argb(255,255,100,100));//red		//祝日の色付け
       	  		  holder.tv_week.setTextColor(Color.argb(255,255,100,100));
       	  		holder.tv_holiday.setVisibility(View.VISIBLE);
       	  		String look_str2=Holiday.year_list.get(look_str);
       	  		// Holiday names longer than 5 characters are cut to their first 5.
       	  		if (look_str2.length()>5) look_str2=look_str2.substring(0,5);
       	  		holder.tv_holiday.setText(look_str2);
    	      	  holder.tv_holiday.setTextColor(Color.WHITE);
    	      	  
       	  	}else{
       	  		holder.tv_holiday.setVisibility(View.GONE);
       	  	}

           // A new rise_set is computed for each row, using the current MainActivity coordinates
           // and the row's date.
           rise_set rs=new rise_set();
           rs.calc_moon_sun(MainActivity.latitude, MainActivity.longitude, 0, y, m, d, false);
           double moon_age=rs.get_moon_age(y, m, d);
           
           double moon_phase=rs.get_moon_phase(y, m, d);
           
           // moon_age_f selects the text: 2 shows rise_set's moon age and turns it red above 31, 1
           // shows a 0 to 28 count derived from the phase, and any other value clears the text.
           if (moon_age_f==2){
        	   holder.tv_moon_age.setText(String.format("%.1f", moon_age  ));
        	   holder.tv_moon_age.setTextColor(Color.WHITE);
        	   if (moon_age>31) holder.tv_moon_age.setTextColor(Color.RED);                
           }else if (moon_age_f==1){
        	   // Phase 0 gives 28.0, 180 gives 14.0 and 270 gives 7.0; the same figure goes to the
        	   // daylight bar below.
        	   holder.tv_moon_age.setText(String.format("%.1f", 28.0-(moon_phase/360.0*28.0) )  );
        	   holder.tv_moon_age.setTextColor(Color.WHITE);
           }else{
        	   holder.tv_moon_age.setText("");
        	   holder.tv_moon_age.setTextColor(Color.WHITE);
           }
           
           
           // The row's bar receives the day's sun and moon times, and invalidate requests a redraw
           // with them.
           holder.day_light_view.set_rise_set_time(y, m, d,rs.sun_rise_time,rs.sun_set_time,rs.moon_rise_time,rs.moon_set_time,28.0-(moon_phase/360.0*28.0));
           
           holder.day_light_view.invalidate();//再描画の指示
           
           // The same phase angle that set the text above picks the cached picture, rounded down
           // to an 8-degree step.
           holder.moon_age_img.setImageBitmap( get_moon_bmp(moon_phase) );	//月の描画
		    
		    return convertView;
		}
	 
	  
}
