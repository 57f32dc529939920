/*
 * Reads the asset place_jp.csv once into three parallel static arrays that share each index:
 * names, then the second and third comma-separated fields as doubles. Instances serve only as row
 * records while loading. init_place reads MainActivity.context, so it needs that set first.
 */
package mhe.mhe_cal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

//都道府県位置情報を取得してつくるする
//place_jp.csvを読み取り staticにデータを与える
public class place_jp {

	static boolean load_f=false;

	static String jp_place[];
	static double jp_lat[];
	static double jp_longt[];
	
	
	String place_name;
	static int place_sel;
	
	double place_latitude;
	double place_longitude;
	
	
	static void init_place(){
		if (load_f) return;
		
		ArrayList<place_jp> data_j=new ArrayList<place_jp>();
		
		try{
			
			data_j.clear();
			InputStream is = MainActivity.context.getResources().getAssets().open("place_jp.csv");
   		 	InputStreamReader isr=new InputStreamReader(is);
   		 	BufferedReader bufreader = new BufferedReader(isr);
   		 	
			for(;;){
				String inputLine=bufreader.readLine();
				// Reading stops rather than skips at end of input, at any line under 4 characters,
				// or at a line lacking two commas, so later rows are not read.
				if (inputLine==null || inputLine.length()<4) break;
				
				int xx;
				xx=inputLine.indexOf(",");
				if (xx<0) break;
				int yy;
				yy=inputLine.indexOf(",",xx+1);
				if (yy<0) break;
				
				
				
				//オブジェクトを作成する
				place_jp n=new place_jp();
				
				// Fields are split at the first two commas: the name comes before the first, and
				// each number follows one of the commas.
				n.place_name=inputLine.substring(0,xx);
				n.place_latitude=Double.parseDouble(inputLine.substring(xx+1,yy));
				n.place_longitude=Double.parseDouble(inputLine.substring(yy+1));
				
				data_j.add(n);
			}
			bufreader.close();
			
		}catch(IOException ie){
			ie.printStackTrace();
		}
		
		//都道府県名と位置を配列に移す
		jp_place=new String[data_j.size()];
		
		jp_lat=new double[data_j.size()];
		jp_longt=new double[data_j.size()];
		
		for(int i=0;i<data_j.size();i++)
		{
			jp_place[i]=data_j.get(i).place_name;
			
			jp_longt[i]=data_j.get(i).place_longitude;
			jp_lat[i]=data_j.get(i).place_latitude;
		}
		// Set even after an IOException, so rows read before the failure become the arrays and
		// later calls return at once.
		load_f=true;

		
	}
	
	
	
}
