/*
 * City weather: name, pm25 and the list of WeatherListResp days, returned as stored.
 */
package com.lantebex.app.entity;

import java.util.List;

/**
 * 城市天气
 */
public class WeatherResp {
	private String currentCity;
	private String pm25;
	private List<WeatherListResp> weather_data;

	public String getCurrentCity() {
		return currentCity;
	}

	public String getPm25() {
		return pm25;
	}

	public List<WeatherListResp> getWeather_data() {
		return weather_data;
	}
}
