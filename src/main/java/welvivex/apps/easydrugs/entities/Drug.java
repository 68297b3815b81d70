/*
 * Holds one product's id, name, size, form, price and similarity score, and can be written to a
 * Parcel so it can travel in an intent or in saved screen state. The Parcel constructor and
 * writeToParcel must handle the seven fields in the same order and with the same types. Price and
 * size are kept as text, so the caller decides any numeric meaning.
 */
package welvivex.apps.easydrugs.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class Drug implements Parcelable {

	private long id;
	private String name;
	private String size;
	private String formId;
	private String formName;
	private String price;
	private double similarity;

	public Drug() {
	}

	/**
	 * Reads back in exactly the order writeToParcel wrote: long, five strings, then the double;
	 * reordering either side shifts every later field.
	 */
	protected Drug(Parcel in) {
		id = in.readLong();
		name = in.readString();
		size = in.readString();
		formId = in.readString();
		formName = in.readString();
		price = in.readString();
		similarity = in.readDouble();
	}

	/**
	 * Android looks this public static field up by name when unparcelling, so it must keep that
	 * name.
	 */
	public static final Creator<Drug> CREATOR = new Creator<Drug>() {
		public Drug createFromParcel(Parcel in) {
			return new Drug(in);
		}

		public Drug[] newArray(int size) {
			return new Drug[size];
		}
	};

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(size);
		dest.writeString(formId);
		dest.writeString(formName);
		dest.writeString(price);
		// similarity is written too, so a ranked result keeps its score after recreation.
		dest.writeDouble(similarity);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public double getSimilarity() {
		return similarity;
	}

	public void setSimilarity(double similarity) {
		this.similarity = similarity;
	}
}
