/*
 * Keeps the app's settings in Android's default SharedPreferences and shows them on a preference
 * screen built from R.xml.setting. Static save_* and get_* helpers write and read single keys
 * through MainActivity.context, so that context must be set before any of them runs. load_setting
 * reads the stored values into static fields of the drawing, adapter, calculation and location
 * classes. Those fields change only when load_setting is called again.
 */
package mhe.mhe_cal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class setting extends PreferenceActivity {

    /**
     * The screen is inflated from R.xml.setting, and its preferences are kept in the same default
     * store that the helpers below use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.setting);
    }

    /**
     * Each save helper opens the default store, puts one key and commits it synchronously; the
     * boolean result of commit() is ignored.
     */
    public static void save_string (String tag,String value)
    {
        SharedPreferences data;
        data = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        SharedPreferences.Editor editor = data.edit();
        editor.putString(tag, value);
        editor.commit();
    }
    public static void save_int (String tag,int value)
    {
        SharedPreferences data;
        data = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        SharedPreferences.Editor editor = data.edit();
        editor.putInt(tag, value);
        editor.commit();
    }
    public static void save_long (String tag,long value)
    {
        SharedPreferences data;
        data = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        SharedPreferences.Editor editor = data.edit();
        editor.putLong(tag, value);
        editor.commit();
    }
    public static void save_float (String tag,float value)
    {
        SharedPreferences data;
        data = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        SharedPreferences.Editor editor = data.edit();
        editor.putFloat(tag, value);
        editor.commit();
    }
    public static void save_bool (String tag,boolean value)
    {
        SharedPreferences data;
        data = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        SharedPreferences.Editor editor = data.edit();
        editor.putBoolean(tag, value);
        editor.commit();
    }
    /**
     * Each getter returns ini_val when the tag has never been stored.
     */
    public static String get_string (String tag,String ini_val)
    {
        SharedPreferences data;
        data = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        return data.getString(tag, ini_val);
    }
    public static int get_int (String tag,int ini_val)
    {
        SharedPreferences data;
        data = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        return data.getInt(tag, ini_val);
    }
    /**
     * The int default is widened to long, so 0 becomes 0L.
     */
    public static long get_long (String tag,int ini_val)
    {
        SharedPreferences data;
        data = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        return data.getLong(tag, ini_val);
    }
    /**
     * The int default is widened to float, so load_setting's 35 for et_latitude becomes 35.0f.
     */
    public static float get_float (String tag,int ini_val)
    {
        SharedPreferences data;
        data = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        return data.getFloat(tag, ini_val);
    }
    public static boolean get_bool (String tag,boolean ini_val)
    {
        SharedPreferences data;
        data = PreferenceManager.getDefaultSharedPreferences(MainActivity.context);
        return data.getBoolean(tag, ini_val);

    }
    public static void load_setting ()
    {
        Day_light_view.sun_line_f = get_bool("sun_line_f",false);
        Day_light_view.moon_line_f = get_bool("moon_line_f",true);
        Day_light_view.hakumei_f = get_bool("hakumei_f",true);
        Day_light_view.memori_f = get_bool("memori_f",true);
        // Moon age and twilight altitude are stored as strings, so they are parsed. Any exception,
        // such as non-numeric text like "abc", falls back to the same default as the string
        // default (1 or -18).
        try {
            Rise_Set_Adapter.moon_age_f = Integer.parseInt(get_string("moon_age_f", "1"));
        }
        catch (Exception e)
        {
            Rise_Set_Adapter.moon_age_f=1;
        }
        try {
            rise_set.hakumei_koudo = Integer.parseInt(get_string("hakumei_koudo", "-18"));
        }
        catch (Exception e)
        {
            rise_set.hakumei_koudo=-18;
        }
        MainActivity.place_type = get_int("place_type",0);
        place_jp.place_sel = get_int("place_sel",0);
        MainActivity.et_latitude = get_float("et_latitude",35);
        MainActivity.et_longitude = get_float("et_longitude",135);
        // GPS coordinates use the keys "latitude" and "longitude" rather than the field names, and
        // default to 0.
        MainActivity.gps_latitude = get_float("latitude",0);
        MainActivity.gps_longitude = get_float("longitude",0);
    }

}
