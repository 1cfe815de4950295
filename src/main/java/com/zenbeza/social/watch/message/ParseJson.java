/*
 * Turns a raw push message string into one of the watch event objects. The outer JSON must carry
 * action_type "99", and its msg field holds a second JSON document. That document's type value
 * picks the target class from mapTagClass, and Gson then builds an instance of that class from the
 * same msg text. Any other action type, an empty string, an unknown type or a JSONException such
 * as a missing key yields null.
 */
package com.zenbeza.social.watch.message;

import com.google.gson.Gson;
import com.zenbeza.social.util.Lug;
import com.zenbeza.social.watch.json.DeviceStatusJson;
import com.zenbeza.social.watch.json.FallOffJson;
import com.zenbeza.social.watch.json.FenceWarnJson;
import com.zenbeza.social.watch.json.LocationJson;
import com.zenbeza.social.watch.json.ReturnAdminJson;
import com.zenbeza.social.watch.json.StepJson;
import com.zenbeza.social.watch.json.UnBindJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ParseJson {

    /**
     * Maps the inner message's type value to the class Gson builds. Lookup is by exact string, and
     * a type absent here makes parseString return null.
     */
    public static Map<String, Class<?>> mapTagClass = new HashMap<String, Class<?>>();
    
    private static final String TYPE_TAG = "type";
    
    static{
        
        mapTagClass.put( "eq_stat", DeviceStatusJson.class );
        mapTagClass.put( "fence-warn", FenceWarnJson.class );
        mapTagClass.put( "single-ind", LocationJson.class );
        mapTagClass.put( "admin", ReturnAdminJson.class );
        mapTagClass.put( "unbind", UnBindJson.class );
        mapTagClass.put( "sport", StepJson.class );
        mapTagClass.put( "falloff", FallOffJson.class );
    }
    
    public Object parseString( String strMsg ){
        
        Object parsedMsg = null;
        try {
            
            if ( strMsg.isEmpty() ){
                
                return null ;
            }

            JSONObject jsonMsg = new JSONObject( strMsg );

            if ( jsonMsg == null ){
                
                return null;
            }
            
            // getString throws JSONException when the key is missing, and the catch below turns
            // that into a null result.
            String strActionType = jsonMsg.getString( "action_type" );
            
            if ( strActionType.equals( "99" ) ){
                
                // The msg text is parsed twice: once here by JSONTokener just to read its type,
                // and again by Gson into the chosen class.
                String json = jsonMsg.getString("msg");
                JSONTokener tokeners = new JSONTokener( json );
                JSONObject jsonMsgs = (JSONObject) tokeners.nextValue();
                if ( jsonMsgs == null ){
                    
                    return null;
                }
                
                String type = jsonMsgs.getString( TYPE_TAG );
                if ( type == null || type.length() == 0 ){
                    
                    return null;
                }
                
                Class<?> clazz = mapTagClass.get( type );
                
                if( clazz != null ){
                    Gson gson = new Gson();
                    parsedMsg = gson.fromJson( json, clazz );
                    
                   Lug.d("xwj", "parsedMsg="+ parsedMsg.toString());
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parsedMsg;
    }
    
}
