/*
 * Carries one placement offer: the institution's id, name and address, the dates it is available
 * from and to, its distance from the child's home, coordinates kept as strings, and street view
 * sources. It can be built from plain values, from an org.json JSONObject using the same keys as
 * the Gson annotations, or from an Android Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, because a Parcel stores no field names. CREATOR lets
 * Android rebuild the object through the Parcel constructor.
 */
package dk.velberel.bnet.models.nemplads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import dk.velberel.bnet.utils.NBToolbox.DateUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONObject;

public class Offer implements Serializable, Parcelable {
	@SerializedName("InstitutionObjectid")
	private int institutionObjectId;
	@SerializedName("InstitutionName")
	private String institutionName;
	@SerializedName("AvailableFromDate")
	private Date availableFromDate;
	@SerializedName("AvailableToDate")
	private Date availableToDate;
	/**
	 * The JSON key names the distance from the child, and the JSON constructor reads this same key
	 * into this field.
	 */
	@SerializedName("DistanceFromChildInKilometers")
	private double distanceFromChildHomeInKilometers;
	@SerializedName("Latitude")
	private String latitude;
	@SerializedName("Longitude")
	private String longitude;
	@SerializedName("DistanceCalculated")
	private boolean distanceCalculated;
	@SerializedName("Address")
	private String address;
	@SerializedName("StreetViewImageSource")
	private String streetViewImageSource;
	@SerializedName("StreetViewLink")
	private String streetViewLink;
	

	/**
	 * Stores every value exactly as given, with no checks, so nulls and any distance are accepted.
	 */
	public Offer(int institutionObjectId, String institutionName, Date availableFromDate, Date availableToDate, double distanceFromChildHomeInKilometers, String latitude, String longitude, boolean distanceCalculated, String address, String streetViewImageSource, String streetViewLink)
	{
		this.institutionObjectId = institutionObjectId;
		this.institutionName = institutionName;
		this.availableFromDate = availableFromDate;
		this.availableToDate = availableToDate;
		this.distanceFromChildHomeInKilometers = distanceFromChildHomeInKilometers;
		this.latitude = latitude;
		this.longitude = longitude;
		this.distanceCalculated = distanceCalculated;
		this.address = address;
		this.streetViewImageSource = streetViewImageSource;
		this.streetViewLink = streetViewLink;
	}
	
	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the order Offer(Parcel) reads them in, so adding or moving
		// a field means changing both methods together.
		dest.writeInt(institutionObjectId);
		dest.writeString(institutionName);
		// Dates go in as Serializable objects, so a null date survives the round trip and is read
		// back with readSerializable.
		dest.writeSerializable(availableFromDate);
		dest.writeSerializable(availableToDate);
		dest.writeDouble(distanceFromChildHomeInKilometers);
		dest.writeString(latitude);
		dest.writeString(longitude);
		// writeValue boxes the boolean to a Boolean, which the Parcel constructor reads back with
		// readValue and unboxes.
		dest.writeValue(distanceCalculated);
		dest.writeString(address);
		dest.writeString(streetViewImageSource);
		dest.writeString(streetViewLink);
		
	}
	
	public Offer(JSONObject json) throws ParseException
	{
		// optInt falls back to 0 when the key is missing or not a number, and optBoolean further
		// down falls back to false.
		institutionObjectId =	json.optInt("InstitutionObjectid");
		institutionName =	json.optString("InstitutionName");
		// Each date string is handed to DateUtil.ParseJSONDate, and a ParseException it throws
		// leaves the constructor, so no Offer is made.
		availableFromDate = DateUtil.ParseJSONDate(json.optString("AvailableFromDate"));
		availableToDate = DateUtil.ParseJSONDate(json.optString("AvailableToDate"));
		// optDouble yields NaN when the key is missing or not numeric, so a missing distance is
		// NaN rather than 0.
		distanceFromChildHomeInKilometers = json.optDouble("DistanceFromChildInKilometers");
		latitude = json.optString("Latitude");
		longitude = json.optString("Longitude");
		distanceCalculated = json.optBoolean("DistanceCalculated");
		address = json.optString("Address");
		streetViewImageSource = json.optString("StreetViewImageSource");
		streetViewLink = json.optString("StreetViewLink");
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel wrote them.
	 */
	public Offer(Parcel source) {
		this.institutionObjectId = source.readInt();
		this.institutionName = source.readString();
		this.availableFromDate = (Date) source.readSerializable();
		this.availableToDate = (Date) source.readSerializable();
		this.distanceFromChildHomeInKilometers = source.readDouble();
		this.latitude = source.readString();
		this.longitude = source.readString();
		// readValue with a null class loader returns the boxed Boolean written earlier, which is
		// cast and unboxed into the field.
		this.distanceCalculated = (Boolean)source.readValue(null);
		this.address = source.readString();
		this.streetViewImageSource = source.readString();
		this.streetViewLink = source.readString();
	}
	
	/**
	 * Android finds this static CREATOR field by name to rebuild an Offer from a Parcel.
	 */
	public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>()
	{
		@Override
		public Offer createFromParcel(Parcel source) {
			return new Offer(source);
		}

		@Override
		public Offer[] newArray(int size) {
			// Returns an array of the given size whose slots are all null.
			return new Offer[size];
		}
	};

	public String getAddress() {
		return address;
	}

	/**
	 * Returns the Date object held in the field, so changing it through the caller also changes
	 * this offer.
	 */
	public Date getAvailableFromDate() {
		return availableFromDate;
	}

	public Date getAvailableToDate() {
		return availableToDate;
	}

	public double getDistanceFromChildHomeInKilometers() {
		return distanceFromChildHomeInKilometers;
	}

	public String getInstitutionName() {
		return institutionName;
	}

	public int getInstitutionObjectId() {
		return institutionObjectId;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getStreetViewImageSource() {
		return streetViewImageSource;
	}

	public String getStreetViewLink() {
		return streetViewLink;
	}

	public boolean isDistanceCalculated() {
		return distanceCalculated;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAvailableFromDate(Date availableFromDate) {
		this.availableFromDate = availableFromDate;
	}

	public void setAvailableToDate(Date availableToDate) {
		this.availableToDate = availableToDate;
	}

	public void setDistanceCalculated(boolean distanceCalculated) {
		this.distanceCalculated = distanceCalculated;
	}

	public void setDistanceFromChildHomeInKilometers(
			double distanceFromChildHomeInKilometers) {
		this.distanceFromChildHomeInKilometers = distanceFromChildHomeInKilometers;
	}

	public void setInstitutionName(String institutionName) {
		this.institutionName = institutionName;
	}

	public void setInstitutionObjectId(int institutionObjectId) {
		this.institutionObjectId = institutionObjectId;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setStreetViewImageSource(String streetViewImageSource) {
		this.streetViewImageSource = streetViewImageSource;
	}

	public void setStreetViewLink(String streetViewLink) {
		this.streetViewLink = streetViewLink;
	}
}
