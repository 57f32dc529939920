/*
 * Draws one day's 24-hour bar. set_rise_set_time stores the row's midnight and its sun and moon
 * times, and when twilight is on it derives dawn and dusk twilight through rise_set.get_hakumei at
 * MainActivity's current latitude and longitude. onDraw then turns each time into an x position
 * with get_x and fills spans with draw_span. The switches are static, so changing one changes
 * every bar at its next draw. onDraw draws nothing until set_rise_set_time has run, because
 * day_start is null before that.
 */
package mhe.mhe_cal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

//1日24時間のバー 夜・薄明・昼 と 日の出入り、月の出入りの時刻
//(R.layout.rise_set_listのR.id.day_lightに置く)
public class Day_light_view extends View {

	static boolean sun_line_f=false;
	static boolean moon_line_f=true;
	static boolean hakumei_f=true;
	static boolean memori_f=true;

	Calendar day_start;
	Calendar sun_rise;
	Calendar sun_set;
	Calendar moon_rise;
	Calendar moon_set;
	Calendar hakumei_start;		//明け方の薄明の始まり
	Calendar hakumei_end;		//夕方の薄明の終わり
	double moon_day;			//0,28 新月 14 満月

	rise_set rs=new rise_set();
	Paint p=new Paint();

	public Day_light_view(Context context,AttributeSet attrs){
		super(context,attrs);
	}

	void set_rise_set_time(int y,int m,int d,Calendar sun_rise_i,Calendar sun_set_i,Calendar moon_rise_i,Calendar moon_set_i,double moon_day_i){
		// Midnight that starts the row's day in the default time zone; clear() zeroes the time
		// fields so only year, month and day remain, and m comes in 1-based.
		day_start=Calendar.getInstance();
		day_start.clear();
		day_start.set(y,m-1,d);
		sun_rise=sun_rise_i;
		sun_set=sun_set_i;
		moon_rise=moon_rise_i;
		moon_set=moon_set_i;
		moon_day=moon_day_i;
		// Reset here so that a reused view keeps no earlier row's twilight when hakumei_f is off.
		hakumei_start=null;
		hakumei_end=null;
		if (hakumei_f){
			// Sunrise is paired with -1 for the dawn start and sunset with 1 for the dusk end,
			// matching the field comments above.
			hakumei_start=rs.get_hakumei(MainActivity.latitude,MainActivity.longitude,sun_rise,-1);
			hakumei_end=rs.get_hakumei(MainActivity.latitude,MainActivity.longitude,sun_set,1);
		}
	}

	//時刻をバーのx座標に nullはdef 別の日は日の始めか終わり
	float get_x(Calendar c,float def){
		// Hours since day_start, clamped to 0..24 and scaled to the width. For example 06:00 on a
		// 720-pixel bar gives 6*720/24 = 180, and a time on the next day clamps to 720.
		if (c==null) return def;
		float h=(c.getTimeInMillis()-day_start.getTimeInMillis())/3600000f;
		return Math.max(0,Math.min(24,h))*getWidth()/24;
	}

	//出から入りまでを塗る 入りが出より先なら日の始めから入りまでと出から日の終わりまで
	void draw_span(Canvas canvas,Calendar rise,Calendar set,float top,float bottom){
		// If only rise is null the span starts at 0, and if only set is null it runs to the right
		// edge.
		if (rise==null && set==null) return;
		float x1=get_x(rise,0);
		float x2=get_x(set,getWidth());
		// A set before the rise on the same day (x2 < x1), such as moonrise at 20:00 and moonset
		// at 06:00, means the body is up at both ends, so two rectangles are drawn.
		if (x1<=x2){
			canvas.drawRect(x1,top,x2,bottom,p);
		}else{
			canvas.drawRect(0,top,x2,bottom,p);
			canvas.drawRect(x1,top,getWidth(),bottom,p);
		}
	}

	@Override
	protected void onDraw(Canvas canvas){
		if (day_start==null) return;
		int w=getWidth();
		int h=getHeight();
		p.setStyle(Paint.Style.FILL);

		canvas.drawColor(Color.rgb(20,20,70));		//夜
		if (hakumei_f){
			p.setColor(Color.rgb(70,80,150));		//薄明
			// Twilight is painted before the day colour, so the day span covers any overlap.
			if (sun_rise!=null) draw_span(canvas,hakumei_start,sun_rise,0,h);
			if (sun_set!=null) draw_span(canvas,sun_set,hakumei_end,0,h);
		}
		p.setColor(Color.rgb(140,190,240));		//昼
		draw_span(canvas,sun_rise,sun_set,0,h);

		if (memori_f){
			p.setColor(Color.GRAY);
			for(int i=1;i<24;i++){
				float x=(float)w*i/24;
				// Hourly ticks; every sixth one (6, 12, 18 h) starts at 80% of the height instead
				// of 90%, so it is twice as tall.
				canvas.drawRect(x-1,(i%6==0)?h*0.8f:h*0.9f,x+1,h,p);
			}
		}
		if (sun_line_f){
			p.setColor(Color.rgb(255,140,0));
			draw_span(canvas,sun_rise,sun_set,h*0.36f,h*0.42f);
		}
		if (moon_line_f){
			//満月に近いほど明るく
			double full=1.0-Math.abs(moon_day-14.0)/14.0;
			int c=80+(int)(175*full);
			p.setColor(Color.rgb(c,c,c*3/5));
			draw_span(canvas,moon_rise,moon_set,h*0.5f,h*0.56f);
		}

		p.setColor(Color.WHITE);
		p.setTextSize(h/4f);
		// The shadow keeps the white text readable over both the light day colour and the dark
		// night. It is cleared afterwards so the span fills on the next draw get no shadow.
		p.setShadowLayer(2,1,1,Color.BLACK);
		p.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("日出 "+rs.get_time_str(sun_rise),2,h/4f,p);
		canvas.drawText("月出 "+rs.get_time_str(moon_rise),2,h*0.85f,p);
		p.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("日入 "+rs.get_time_str(sun_set),w-2,h/4f,p);
		canvas.drawText("月入 "+rs.get_time_str(moon_set),w-2,h*0.85f,p);
		p.clearShadowLayer();
	}
}
