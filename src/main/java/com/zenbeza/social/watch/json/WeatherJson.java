package com.zenbeza.social.watch.json;

import java.io.Serializable;

/**
 * @describe 描述：手表所在地天气
 */
public class WeatherJson implements Serializable {

}
