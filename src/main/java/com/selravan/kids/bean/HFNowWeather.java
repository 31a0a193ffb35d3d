/*
 * Plain holder; every field, including the temperature, is kept as a string.
 */
package com.selravan.kids.bean;

/** The weather service's "now" weather at a place: city name, temperature, condition code and text. */
public class HFNowWeather {
	public String location;
	public String tmp;
	public String cond_code;
	public String cond_txt;
}
