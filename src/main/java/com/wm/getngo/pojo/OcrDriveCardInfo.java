/*
 * Holds the parsed result of reading a driving licence image: a log id, an orientation value, a
 * count of recognised words and a bean of named fields. Gson fills WordsResultBean through the
 * Chinese label keys given in the @SerializedName annotations, mapping each key to a WordSimple
 * from the OCR SDK. Every nested object starts as a fresh empty instance. A label missing from the
 * JSON therefore leaves an empty WordSimple rather than null, so getWords_result().getName() needs
 * no null check unless a setter or an explicit JSON null replaces the value.
 */
package com.wm.getngo.pojo;

import com.baidu.ocr.sdk.model.WordSimple;
import com.google.gson.annotations.SerializedName;

public class OcrDriveCardInfo {

	private long log_id;
	private int direction;
	/**
	 * Number of recognised fields as sent in the JSON; nothing here checks it against the fields
	 * actually filled in words_result.
	 */
	private int words_result_num;
	/**
	 * Created eagerly so getWords_result() is non-null even when the response has no words_result
	 * object.
	 */
	private WordsResultBean words_result = new WordsResultBean();

	public long getLog_id() {
		return log_id;
	}

	public void setLog_id(long log_id) {
		this.log_id = log_id;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getWords_result_num() {
		return words_result_num;
	}

	public void setWords_result_num(int words_result_num) {
		this.words_result_num = words_result_num;
	}

	public WordsResultBean getWords_result() {
		return words_result;
	}

	public void setWords_result(WordsResultBean words_result) {
		this.words_result = words_result;
	}

	/**
	 * One WordSimple per licence field. The JSON keys come only from the annotation values, so
	 * Java field names can be renamed freely, but changing an annotation string breaks the
	 * mapping.
	 */
	public static class WordsResultBean {

		@SerializedName("证号")
		private WordSimple id = new WordSimple();
		@SerializedName("有效期限")
		private WordSimple termOfValidity = new WordSimple();
		@SerializedName("有效起始日期")
		private WordSimple startTime = new WordSimple();
		@SerializedName("准驾车型")
		private WordSimple carType = new WordSimple();
		@SerializedName("住址")
		private WordSimple address = new WordSimple();
		@SerializedName("至")
		private WordSimple to = new WordSimple();
		@SerializedName("姓名")
		private WordSimple name = new WordSimple();
		@SerializedName("国籍")
		private WordSimple nationality = new WordSimple();
		@SerializedName("出生日期")
		private WordSimple dateOfBirth = new WordSimple();
		@SerializedName("性别")
		private WordSimple sex = new WordSimple();
		@SerializedName("初次领证日期")
		private WordSimple dateOfReceive = new WordSimple();

		public WordSimple getId() {
			return id;
		}

		public void setId(WordSimple id) {
			this.id = id;
		}

		public WordSimple getTermOfValidity() {
			return termOfValidity;
		}

		public void setTermOfValidity(WordSimple termOfValidity) {
			this.termOfValidity = termOfValidity;
		}

		public WordSimple getStartTime() {
			return startTime;
		}

		public void setStartTime(WordSimple startTime) {
			this.startTime = startTime;
		}

		public WordSimple getCarType() {
			return carType;
		}

		public void setCarType(WordSimple carType) {
			this.carType = carType;
		}

		public WordSimple getAddress() {
			return address;
		}

		public void setAddress(WordSimple address) {
			this.address = address;
		}

		public WordSimple getTo() {
			return to;
		}

		public void setTo(WordSimple to) {
			this.to = to;
		}

		public WordSimple getName() {
			return name;
		}

		public void setName(WordSimple name) {
			this.name = name;
		}

		public WordSimple getNationality() {
			return nationality;
		}

		public void setNationality(WordSimple nationality) {
			this.nationality = nationality;
		}

		public WordSimple getDateOfBirth() {
			return dateOfBirth;
		}

		public void setDateOfBirth(WordSimple dateOfBirth) {
			this.dateOfBirth = dateOfBirth;
		}

		public WordSimple getSex() {
			return sex;
		}

		public void setSex(WordSimple sex) {
			this.sex = sex;
		}

		public WordSimple getDateOfReceive() {
			return dateOfReceive;
		}

		public void setDateOfReceive(WordSimple dateOfReceive) {
			this.dateOfReceive = dateOfReceive;
		}

	}
}
