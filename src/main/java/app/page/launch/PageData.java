/*
 * Carries the settings for one launched page as a Parcelable: counters, several strings, an
 * optional icon bitmap and an image path. The parcel constructor must read fields in exactly the
 * order writeToParcel writes them, so the two have to change together.
 */
package app.page.launch;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.sdk.crypto.StringDecoder;

public class PageData implements Parcelable {
	public String label;
	public int kind;
	public int size;
	public int position;
	public int step;
	public int repeat;
	public String category;
	public String summary;
	public String description;
	public String url;
	public String subtitle;
	public Bitmap icon;
	public String imagePath;
	public int priority;

	/**
	 * Defaults: size, step, repeat and priority start at 1, and kind and position start at 0;
	 * subtitle is never set here, so it stays null.
	 */
	public PageData() {
		label = StringDecoder.decode(new byte[]{}, 21);
		kind = 0;
		size = 1;
		position = 0;
		step = 1;
		repeat = 1;
		category = StringDecoder.decode(new byte[]{}, 32);
		summary = "";
		description = "";
		url = null;
		icon = null;
		imagePath = null;
		priority = 1;
	}
	public PageData(Parcel in) {
		label = in.readString();
		category = in.readString();
		kind = in.readInt();
		size = in.readInt();
		position = in.readInt();
		// repeat is read before step, matching the writer, so swapping only one side would mix the
		// two values.
		repeat = in.readInt();
		step = in.readInt();
		summary = in.readString();
		description = in.readString();
		url = in.readString();
		subtitle = in.readString();
		imagePath = in.readString();
		// Restored with Bitmap's class loader; a null icon written by writeParcelable comes back
		// as null.
		icon = in.readParcelable(Bitmap.class.getClassLoader());
		priority = in.readInt();
	}

	@Override public int describeContents() { return 0; }

	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(label);
		dest.writeString(category);
		dest.writeInt(kind);
		dest.writeInt(size);
		dest.writeInt(position);
		dest.writeInt(repeat);
		dest.writeInt(step);
		dest.writeString(summary);
		dest.writeString(description);
		dest.writeString(url);
		dest.writeString(subtitle);
		dest.writeString(imagePath);
		dest.writeParcelable(icon, 0);
		dest.writeInt(priority);
	}

	// this is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
	public static final Parcelable.Creator<PageData> CREATOR = new Parcelable.Creator<PageData>() {
		public PageData createFromParcel(Parcel in) { return new PageData(in); }
		public PageData[] newArray(int size) { return new PageData[size]; }};
}
