/*
 * Describes one movie entry with eleven text fields: an identifier, name, type, size, country,
 * language, detail, cinema, file name, add time and a memo. Every field, autoID and movieSize
 * included, is a String, so identifiers and sizes are kept as text. Any ordering or arithmetic on
 * them is left to callers. Accessors store and return values exactly as given.
 */
package com.valnoza.bean;

public final class Movie
{

	/**
	 * The identifier is a String, unlike the long ids in the other beans here. Comparing two ids
	 * as text gives character order, for example "10" sorts before "9".
	 */
	public String getAutoID()
	{
		return autoID;
	}

	public void setAutoID(String autoID)
	{
		this.autoID = autoID;
	}

	public String getMemo()
	{
		return memo;
	}

	public void setMemo(String memo)
	{
		this.memo = memo;
	}

	public String getMovieAddTime()
	{
		return movieAddTime;
	}

	public void setMovieAddTime(String movieAddTime)
	{
		this.movieAddTime = movieAddTime;
	}

	public String getMovieCinema()
	{
		return movieCinema;
	}

	public void setMovieCinema(String movieCinema)
	{
		this.movieCinema = movieCinema;
	}

	public String getMovieCountry()
	{
		return movieCountry;
	}

	public void setMovieCountry(String movieCountry)
	{
		this.movieCountry = movieCountry;
	}

	public String getMovieDetail()
	{
		return movieDetail;
	}

	public void setMovieDetail(String movieDetail)
	{
		this.movieDetail = movieDetail;
	}

	public String getMovieFileName()
	{
		return movieFileName;
	}

	public void setMovieFileName(String movieFileName)
	{
		this.movieFileName = movieFileName;
	}

	public String getMovieLanguage()
	{
		return movieLanguage;
	}

	public void setMovieLanguage(String movieLanguage)
	{
		this.movieLanguage = movieLanguage;
	}

	public String getMovieName()
	{
		return movieName;
	}

	public void setMovieName(String movieName)
	{
		this.movieName = movieName;
	}

	public String getMovieSize()
	{
		return movieSize;
	}

	public void setMovieSize(String movieSize)
	{
		this.movieSize = movieSize;
	}

	public String getMovieType()
	{
		return movieType;
	}

	public void setMovieType(String movieType)
	{
		this.movieType = movieType;
	}

	/**
	 * Each of the eleven fields starts as "", so no getter on a new instance returns null. A
	 * setter passed null still stores null.
	 */
	public Movie()
	{
		autoID = "";
		movieName = "";
		movieType = "";
		movieSize = "";
		movieCountry = "";
		movieLanguage = "";
		movieDetail = "";
		movieCinema = "";
		movieFileName = "";
		movieAddTime = "";
		memo = "";
	}

	private String autoID;
	private String movieName;
	private String movieType;
	private String movieSize;
	private String movieCountry;
	private String movieLanguage;
	private String movieDetail;
	private String movieCinema;
	private String movieFileName;
	private String movieAddTime;
	private String memo;
}
