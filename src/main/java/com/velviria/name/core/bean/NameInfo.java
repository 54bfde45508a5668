/*
 * Carries one name result: the name, sex and solar strings, several single-string attributes, and
 * five lists of character entries. Every list element type has the same three string fields,
 * hanzi, pinyin and wuxing. The lists start empty, so a new instance can be read or appended to
 * without null checks. The class only stores values, and no field is derived from another.
 */
package com.velviria.name.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NameInfo implements Serializable{

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * edits to the fields.
	 */
	private static final long serialVersionUID = 5683570659783029583L;

	private String name;

	private String sex;

	private String solar;

	private String xiyongshen;

	private String xishen;

	private String family_pinyin;

	private String family_wuxing;

	private String yongshen;

	private String xianshen;

	/**
	 * Each list is created empty at construction. A setter replaces the list object itself, so
	 * passing null makes the matching getter return null.
	 */
	private List<Yiban> yiban = new ArrayList<Yiban>();

	private List<Ji> ji = new ArrayList<Ji>();

	private List<Daji> daji = new ArrayList<Daji>();

	private List<Tuijian> tuijian = new ArrayList<Tuijian>();

	private List<Tianjiang> tianjiang = new ArrayList<Tianjiang>();

	/**
	 * A non-static inner class, so every Yiban holds a hidden reference to the NameInfo that
	 * created it and is built as nameInfo.new Yiban(). Serializing one also serializes that
	 * enclosing NameInfo.
	 */
	public class Yiban implements Serializable{
		private static final long serialVersionUID = 3272706057940601049L;

		private String hanzi;

		private String pinyin;

		private String wuxing;

		public void setWuxing(String wuxing) {
			this.wuxing = wuxing;
		}

		public String getWuxing() {
			return wuxing;
		}

		public void setHanzi(String hanzi) {
			this.hanzi = hanzi;
		}

		public String getHanzi() {
			return hanzi;
		}

		public void setPinyin(String pinyin) {
			this.pinyin = pinyin;
		}

		public String getPinyin() {
			return pinyin;
		}
	}

	/**
	 * Same shape and inner-class rules as Yiban; only the list it sits in sets a Ji entry apart.
	 */
	public class Ji implements Serializable{
		private static final long serialVersionUID = 2313867810955186877L;

		private String hanzi;

		private String pinyin;

		private String wuxing;

		public void setWuxing(String wuxing) {
			this.wuxing = wuxing;
		}

		public String getWuxing() {
			return wuxing;
		}

		public void setHanzi(String hanzi) {
			this.hanzi = hanzi;
		}

		public String getHanzi() {
			return hanzi;
		}

		public void setPinyin(String pinyin) {
			this.pinyin = pinyin;
		}

		public String getPinyin() {
			return pinyin;
		}
	}

	/**
	 * Same three fields as Yiban. Being its own type means the daji list cannot receive entries
	 * typed for another list.
	 */
	public class Daji  implements Serializable{
		private static final long serialVersionUID = 7143688586896673359L;

		private String hanzi;

		private String pinyin;

		private String wuxing;

		public void setWuxing(String wuxing) {
			this.wuxing = wuxing;
		}

		public String getWuxing() {
			return wuxing;
		}

		public void setHanzi(String hanzi) {
			this.hanzi = hanzi;
		}

		public String getHanzi() {
			return hanzi;
		}

		public void setPinyin(String pinyin) {
			this.pinyin = pinyin;
		}

		public String getPinyin() {
			return pinyin;
		}
	}

	/**
	 * Same layout as the other entry types; instances belong in the tuijian list.
	 */
	public class Tuijian implements Serializable{
		private static final long serialVersionUID = -7029089314733328158L;

		private String hanzi;

		private String pinyin;

		private String wuxing;

		public void setWuxing(String wuxing) {
			this.wuxing = wuxing;
		}

		public String getWuxing() {
			return wuxing;
		}

		public void setHanzi(String hanzi) {
			this.hanzi = hanzi;
		}

		public String getHanzi() {
			return hanzi;
		}

		public void setPinyin(String pinyin) {
			this.pinyin = pinyin;
		}

		public String getPinyin() {
			return pinyin;
		}
	}

	/**
	 * Same layout again, and each Tianjiang likewise needs an enclosing NameInfo to be created.
	 */
	public class Tianjiang implements Serializable{
		private static final long serialVersionUID = 6331854567583672191L;

		private String hanzi;

		private String pinyin;

		private String wuxing;

		public void setWuxing(String wuxing) {
			this.wuxing = wuxing;
		}

		public String getWuxing() {
			return wuxing;
		}

		public void setHanzi(String hanzi) {
			this.hanzi = hanzi;
		}

		public String getHanzi() {
			return hanzi;
		}

		public void setPinyin(String pinyin) {
			this.pinyin = pinyin;
		}

		public String getPinyin() {
			return pinyin;
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSex() {
		return sex;
	}

	public void setSolar(String solar) {
		this.solar = solar;
	}

	public String getSolar() {
		return solar;
	}

	public void setXiyongshen(String xiyongshen) {
		this.xiyongshen = xiyongshen;
	}

	public String getXiyongshen() {
		return xiyongshen;
	}

	public void setXishen(String xishen) {
		this.xishen = xishen;
	}

	public String getXishen() {
		return xishen;
	}

	/**
	 * The underscored accessor names match the field names, so bean-based mappers see the
	 * properties as family_pinyin and family_wuxing.
	 */
	public String getFamily_pinyin() {
		return family_pinyin;
	}

	public void setFamily_pinyin(String family_pinyin) {
		this.family_pinyin = family_pinyin;
	}

	public String getFamily_wuxing() {
		return family_wuxing;
	}

	public void setFamily_wuxing(String family_wuxing) {
		this.family_wuxing = family_wuxing;
	}

	public void setYongshen(String yongshen) {
		this.yongshen = yongshen;
	}

	public String getYongshen() {
		return yongshen;
	}

	public void setXianshen(String xianshen) {
		this.xianshen = xianshen;
	}

	public String getXianshen() {
		return xianshen;
	}

	public void setYiban(List<Yiban> yiban) {
		this.yiban = yiban;
	}

	public List<Yiban> getYiban() {
		return yiban;
	}

	public void setJi(List<Ji> ji) {
		this.ji = ji;
	}

	public List<Ji> getJi() {
		return ji;
	}

	public void setDaji(List<Daji> daji) {
		this.daji = daji;
	}

	public List<Daji> getDaji() {
		return daji;
	}

	/**
	 * These accessors read and write the tuijian field but are named setTuijia and getTuijia, so
	 * reflection-based mappers see the property as tuijia.
	 */
	public void setTuijia(List<Tuijian> tuijian) {
		this.tuijian = tuijian;
	}

	public List<Tuijian> getTuijia() {
		return tuijian;
	}

	public void setTianjiang(List<Tianjiang> tianjiang) {
		this.tianjiang = tianjiang;
	}

	public List<Tianjiang> getTianjiang() {
		return tianjiang;
	}


}
