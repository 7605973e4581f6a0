package com.quavalor.p2papp.utils;

import android.util.Log;

import java.util.ArrayList;

public class CityConfig {
	
	/**
	 * Each entry is "key,value". The first two characters of the key are taken, so a key shorter
	 * than two characters throws.
	 */
	public static ArrayList<String> getCityKey(){
	    ArrayList<String> arr = new ArrayList<String>();
	    for (int i = 0; i < province.length; i++) {
	        arr.add(province[i].split(",")[0].substring(0, 2));
	        Log.i("city_key", arr.get(i));
        }
	    return arr;
	}
	
	public static String[] getProvinceValue(){
        ArrayList<String> arr = new ArrayList<String>();
        for (int i = 0; i < province.length; i++) {
            arr.add(province[i].split(",")[1]);
            Log.i("province", arr.get(i));
        }
        String[] str = new String[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            str[i] = arr.get(i);
        }
        return str;
    }
	
	public static ArrayList<String> getCountryKey(){
        ArrayList<String> arr = new ArrayList<String>();
        for (int i = 0; i < city.length; i++) {
            // Takes the first four characters of the key, so a shorter key throws.
            arr.add(city[i].split(",")[0].substring(0, 4));
            Log.i("country_key", arr.get(i));
        }
        return arr;
    }
	
	public static String[] getProvinceCity(String key){
        ArrayList<String> arr = new ArrayList<String>();
        for (int i = 0; i < city.length; i++) {
            String[] key_value=city[i].split(",");
            String key01=key_value[0];
            // Prefix match: a key of "12" returns every city whose key begins with "12", in array
            // order.
            if (key01.startsWith(key)) {
	            arr.add(key_value[1]);
            }
        }
        String[] str = new String[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            str[i] = arr.get(i);
        }
        return str;
    }
	
	public static String[] getCityCountry(String key){
        ArrayList<String> arr = new ArrayList<String>();
        for (int i = 0; i < country.length; i++) {
            String[] key_value=country[i].split(",");
            String key01=key_value[0];
            if (key01.startsWith(key)) {
                arr.add(key_value[1]);
            }
        }
        String[] str = new String[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            str[i] = arr.get(i);
        }
        return str;
    }
	
	/**
	 * 获取省份的key
	 */
	
	public static String getProvinceKey(String value){
		String string="";
		// Later matches overwrite earlier ones, so the last entry with this value wins. Returns ""
		// when nothing matches.
		for(int i=0;i<province.length;i++){
			String[] key_value=province[i].split(",");
			if(value.equals(key_value[1])){
				string=key_value[0];
			}
		}
		return string;
	}
	
	/**
	 * 获取城市的key
	 * @param value
	 * @return
	 */
	
	public static String getCityKey(String value){
		String string="";
		for(int i=0;i<city.length;i++){
			String[] key_value=city[i].split(",");
			if(value.equals(key_value[1])){
				string=key_value[0];
			}
		}
		return string;
	}
	
	public static String getCountryKey(String value){
        String string="";
        for(int i=0;i<country.length;i++){
            String[] key_value=country[i].split(",");
            if(value.equals(key_value[1])){
                string=key_value[0];
            }
        }
        return string;
    }
	
	/**
	 * 通过key获取省份的值
	 * @param key
	 * @return
	 */
	public static String getProvinceValue(String key){
		String string="";
		for(int i=0;i<province.length;i++){
			String[] key_value=province[i].split(",");
			if(key.equals(key_value[0])){
				string=key_value[1];
			}
		}
		return string;
	}
	
	/**
	 * 通过key获取城市的值
	 * @param key
	 * @return
	 */
	public static String getCityValue(String key){
		String string="";
		for(int i=0;i<city.length;i++){
			String[] key_value=city[i].split(",");
			if(key.equals(key_value[0])){
				string=key_value[1];
			}
		}
		return string;
	}
	
	public static String getCountryValue(String key){
		// A blank key is returned unchanged, while a key with no match returns "".
		if(!StringUtil.isBlank(key)){
			String string="";
	        for(int i=0;i<country.length;i++){
	            String[] key_value=country[i].split(",");
	            if(key.equals(key_value[0])){
	                string=key_value[1];
	            }
	        }
	        key=string;
		}
        return key;
    }
	
	/**
	 * 获取所在区域的key
	 * @param areaValue
	 * @return
	 */
	
	public static String getCountryKey(String areaValue,String strProvince){
        String string="";
        for(int i=0;i<country.length;i++){
            String[] key_value=country[i].split(",");
            if(areaValue.equals(key_value[1])){
                string=key_value[0];
            }
        }
        /**
         * 特殊处理：省份为北京时，将code 441903 设置为110101
         */
        if(string.equals("441903")&&strProvince.equals("北京")){
        	string="110101";
        }
        return string;
    }
	
	/**
	 * 获取省份的位置
	 * @param proviceStr
	 * @return
	 */
	public static int getProvincePosition(String proviceStr) {
    	// Returns the index of the first match, or -1 for a blank or unknown key.
    	int position=-1;
        if (!StringUtil.isBlank(proviceStr)) {
            for (int i = 0; i < province.length; i++) {
                String[] str = province[i].split(",");
                if (proviceStr.equals(str[0])) {
                    position=i;
                    return position;
                }
            }
        }
    	return position;
    }
	
	public static int getCityPosition(String strProvince,String strCity) {
    	int n=-1;
    	if(!StringUtil.isBlank(strCity)){
    		// Counts only cities whose key starts with strCity's first two characters, in array
    		// order, so the result is the index within that group starting at 0. strCity needs at
    		// least two characters.
    		String provicePrefixStr=strCity.substring(0, 2);
    		for(int i=0;i<city.length;i++){
    			String[] str=city[i].split(",");
    			if(str[0].startsWith(provicePrefixStr)){
    				n++;
    				if(strCity.equals(str[0])){
    					return n;
    				}
    			}
    		}
    	}
    	return -1;
    }
	
	public static int getCountryPosition(String strCity,String strCountry) {
		if(!StringUtil.isBlank(strCountry)){
        	// strCity is not blank-checked and needs at least four characters. The count is raised
        	// before the compare, so the first matching country gives 1, unlike getCityPosition,
        	// which starts at 0.
        	String cityPrefixStr=strCity.substring(0, 4);
        	int n=0;
        	for(int i=0;i<country.length;i++){
        		String[] str=country[i].split(",");
        		if(str[0].startsWith(cityPrefixStr)){
        			n++;
        			if(strCountry.equals(str[0])){
        				return n;
        			}
        		}
        	}
        }
    	return -1;
    }
}
