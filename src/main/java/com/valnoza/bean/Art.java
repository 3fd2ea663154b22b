/*
 * Holds one article record as a mutable bean with a getter and setter per field. Every field
 * starts non-null: identifiers at 0 and all other values at the empty string, so a new instance
 * can be read without null checks until a setter stores null. Dates, measures and prices are kept
 * as text, so no parsing, arithmetic or format checking happens here.
 */
package com.valnoza.bean;

public final class Art {
	/**
	 * Identifiers are primitive longs, so 0 is the initial value, and no setter rejects 0 or
	 * negative numbers.
	 */
	private long artID = 0;
	private long artSortID = 0;
	/**
	 * Stored independently of artSortID; nothing here checks that it matches the parent of that
	 * category.
	 */
	private long artSortParentID = 0;
	private String artCompanyNo = "";
	private String artFactoryNo = "";
	private String artName = "";
	private String artGrade = "";
	private String artBarcode = "";
	/**
	 * Both dates are free text, and comparing them as strings only orders them correctly if every
	 * value uses the same fixed-width format.
	 */
	private String artProductionDate = "";
	private String artValidityDate = "";
	private String artModel = "";
	private String artColor = "";
	private String artMaterial = "";
	private String artUnit = "";
	/**
	 * Each unit field is a separate string from the values beside it, so changing a unit never
	 * rescales artNetWeight, artRoughWeight or any other value.
	 */
	private String artWeightUnit = "";
	private String artNetWeight = "";
	private String artRoughWeight = "";
	private String artLengthUnit = "";
	private String artLength = "";
	private String artAreaUnit = "";
	private String artArea = "";
	private String artVolumeUnit = "";
	private String artVolume = "";
	/**
	 * Nothing enforces a relation among the four prices. Their initial value is the empty string
	 * rather than "0", so code that parses them must handle empty text.
	 */
	private String artPriceUnit = "";
	private String artFactoryPrice = "";
	private String artCostPrice = "";
	private String artWholesalePrice = "";
	private String artRetailPrice = "";
	/**
	 * Stored as text only; this class does not load or check whatever the string refers to.
	 */
	private String artPicture = "";
	private String artDescribe = "";
	/**
	 * Like the other dates, this is set by callers; nothing here stamps it at construction.
	 */
	private String artAddTime = "";
	private String artMemo = "";
	
	public long getArtID() {
		return artID;
	}
	/**
	 * No uniqueness is enforced, so two instances may hold the same artID. Equality is still
	 * identity because equals is not overridden.
	 */
	public void setArtID(long artID) {
		this.artID = artID;
	}
	public long getArtSortID() {
		return artSortID;
	}
	public void setArtSortID(long artSortID) {
		this.artSortID = artSortID;
	}
	public long getArtSortParentID() {
		return artSortParentID;
	}
	public void setArtSortParentID(long artSortParentID) {
		this.artSortParentID = artSortParentID;
	}
	public String getArtCompanyNo() {
		return artCompanyNo;
	}
	/**
	 * Setters store the argument as given, including null. A null replaces the empty-string
	 * default, and later getters then return null.
	 */
	public void setArtCompanyNo(String artCompanyNo) {
		this.artCompanyNo = artCompanyNo;
	}
	public String getArtFactoryNo() {
		return artFactoryNo;
	}
	public void setArtFactoryNo(String artFactoryNo) {
		this.artFactoryNo = artFactoryNo;
	}
	public String getArtName() {
		return artName;
	}
	public void setArtName(String artName) {
		this.artName = artName;
	}
	public String getArtGrade() {
		return artGrade;
	}
	public void setArtGrade(String artGrade) {
		this.artGrade = artGrade;
	}
	public String getArtBarcode() {
		return artBarcode;
	}
	public void setArtBarcode(String artBarcode) {
		this.artBarcode = artBarcode;
	}
	public String getArtProductionDate() {
		return artProductionDate;
	}
	public void setArtProductionDate(String artProductionDate) {
		this.artProductionDate = artProductionDate;
	}
	public String getArtValidityDate() {
		return artValidityDate;
	}
	public void setArtValidityDate(String artValidityDate) {
		this.artValidityDate = artValidityDate;
	}
	public String getArtModel() {
		return artModel;
	}
	public void setArtModel(String artModel) {
		this.artModel = artModel;
	}
	public String getArtColor() {
		return artColor;
	}
	public void setArtColor(String artColor) {
		this.artColor = artColor;
	}
	public String getArtMaterial() {
		return artMaterial;
	}
	public void setArtMaterial(String artMaterial) {
		this.artMaterial = artMaterial;
	}
	public String getArtUnit() {
		return artUnit;
	}
	public void setArtUnit(String artUnit) {
		this.artUnit = artUnit;
	}
	public String getArtWeightUnit() {
		return artWeightUnit;
	}
	public void setArtWeightUnit(String artWeightUnit) {
		this.artWeightUnit = artWeightUnit;
	}
	public String getArtNetWeight() {
		return artNetWeight;
	}
	public void setArtNetWeight(String artNetWeight) {
		this.artNetWeight = artNetWeight;
	}
	public String getArtRoughWeight() {
		return artRoughWeight;
	}
	public void setArtRoughWeight(String artRoughWeight) {
		this.artRoughWeight = artRoughWeight;
	}
	public String getArtLengthUnit() {
		return artLengthUnit;
	}
	public void setArtLengthUnit(String artLengthUnit) {
		this.artLengthUnit = artLengthUnit;
	}
	public String getArtLength() {
		return artLength;
	}
	public void setArtLength(String artLength) {
		this.artLength = artLength;
	}
	public String getArtAreaUnit() {
		return artAreaUnit;
	}
	public void setArtAreaUnit(String artAreaUnit) {
		this.artAreaUnit = artAreaUnit;
	}
	public String getArtArea() {
		return artArea;
	}
	public void setArtArea(String artArea) {
		this.artArea = artArea;
	}
	public String getArtVolumeUnit() {
		return artVolumeUnit;
	}
	public void setArtVolumeUnit(String artVolumeUnit) {
		this.artVolumeUnit = artVolumeUnit;
	}
	public String getArtVolume() {
		return artVolume;
	}
	public void setArtVolume(String artVolume) {
		this.artVolume = artVolume;
	}
	public String getArtPriceUnit() {
		return artPriceUnit;
	}
	public void setArtPriceUnit(String artPriceUnit) {
		this.artPriceUnit = artPriceUnit;
	}
	public String getArtFactoryPrice() {
		return artFactoryPrice;
	}
	public void setArtFactoryPrice(String artFactoryPrice) {
		this.artFactoryPrice = artFactoryPrice;
	}
	public String getArtCostPrice() {
		return artCostPrice;
	}
	public void setArtCostPrice(String artCostPrice) {
		this.artCostPrice = artCostPrice;
	}
	public String getArtWholesalePrice() {
		return artWholesalePrice;
	}
	public void setArtWholesalePrice(String artWholesalePrice) {
		this.artWholesalePrice = artWholesalePrice;
	}
	public String getArtRetailPrice() {
		return artRetailPrice;
	}
	public void setArtRetailPrice(String artRetailPrice) {
		this.artRetailPrice = artRetailPrice;
	}
	public String getArtPicture() {
		return artPicture;
	}
	public void setArtPicture(String artPicture) {
		this.artPicture = artPicture;
	}
	public String getArtDescribe() {
		return artDescribe;
	}
	public void setArtDescribe(String artDescribe) {
		this.artDescribe = artDescribe;
	}
	/**
	 * Returns the stored text unchanged, with no formatting or time-zone handling applied.
	 */
	public String getArtAddTime() {
		return artAddTime;
	}
	public void setArtAddTime(String artAddTime) {
		this.artAddTime = artAddTime;
	}
	public String getArtMemo() {
		return artMemo;
	}
	public void setArtMemo(String artMemo) {
		this.artMemo = artMemo;
	}
}
