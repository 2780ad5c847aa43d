/*
 * One day's weather, wind and temperature, each a read-only string.
 */
package com.lantebex.app.entity;

/**
 * 一天的天气
 */
public class WeatherListResp {
	private String weather;
	private String wind;
	private String temperature;

	public String getWeather() {
		return weather;
	}

	public String getWind() {
		return wind;
	}

	public String getTemperature() {
		return temperature;
	}
}
