/*
 * Holds app-wide cached data in one lazily created shared instance: opening hours, pickup persons
 * and pickup buses keyed by institution id, post addresses, and flags for future messages and
 * illness or vacation absence. These values are only stored and returned through put, set and get
 * calls, and nothing in this class fills them itself. loadLoginData is the one path that calls
 * out: it tries to register the Firebase messaging token with the backend, then calls the listener
 * whatever the outcome.
 */
package dk.velberel.bnet.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.InstitutionOpeningHours;
import dk.velberel.bnet.models.PickupBus;
import dk.velberel.bnet.fragments.settings.PicturePreferenceFragment.PickupPerson;
import dk.velberel.bnet.models.PostAddress;
import dk.velberel.bnet.models.profile.Profile;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AppCacheUtils {

	/**
	 * Created by the first getInstance call and kept for every later call, so the context given on
	 * that first call is the one used and later contexts are ignored.
	 */
	private static AppCacheUtils self;

	public interface OnLoadListener{
		void doneLoading(boolean loadFromNemID);
	}

	private final Context mContext;

	private PostAddress[] postAddresses;

	private boolean futureMessages = false;
	private boolean illnessAbsense = false;
	private boolean vacationAbsense = false;

	private int checkInInstitutionId=0;

	/**
	 * A get on these maps returns null for an institution id that was never put, or for any id
	 * after the matching clear call.
	 */
	private Map<Integer,InstitutionOpeningHours> openingHours = new HashMap<>();
	private Map<Integer,PickupPerson[]> pickupPersons = new HashMap<>();
	private Map<Integer,PickupBus[]> pickupBuses = new HashMap<>();

	public static AppCacheUtils getInstance(Context context){
		if(self == null)
			self = new AppCacheUtils(context);
		return self;
	}


	/**
	 * Because the constructor is public, instances made here are separate from the one that
	 * getInstance shares.
	 */
	public AppCacheUtils(Context context){
		//Storing away the reference to the context
		mContext = context;
	}

	private void checkNotificationToken( final OnLoadListener loadListener, final boolean fromNemId){

		// Without Google Play services no token is fetched and the listener is told at once.
		if(!ViewUtils.isGooglePlayServicesAvailable(mContext)){
			getCurrentAbsense(loadListener, fromNemId);
			return;
		}
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(@NonNull @NotNull Task<String> task) {
						// The registration outcome does not matter: success and error both go on
						// to getCurrentAbsense. A null token, or no token, skips posting.
						if (task.isSuccessful()) {
							String token = task.getResult();
							if (token != null) {
								VolleyFeedHandles volley = new VolleyFeedHandles(mContext);
								// The listener is only called once the post finishes, on success
								// or error alike.
								volley.postNotificationToken(token, Profile.getInstance().id, new NetworkListener<String>() {
									@Override
									public void acceptResponse(String response) {
										getCurrentAbsense(loadListener, fromNemId);
									}

									@Override
									public void onError(String errorString, int responseCode, byte[] networkResponse) {
										getCurrentAbsense(loadListener, fromNemId);
									}
								});
							} else
								getCurrentAbsense(loadListener, fromNemId);
						} else {
							getCurrentAbsense(loadListener, fromNemId);
						}
					}
				});
		}

	/**
	 * Only forwards the flag to the listener; no absence data is loaded here.
	 */
	private void getCurrentAbsense(final OnLoadListener loadListener, final boolean loadFromNemID){
		loadListener.doneLoading(loadFromNemID);
	}

	public void clearOpeningHours(){
		// Replaces the map with a new empty one, so the getters return null for every id until new
		// values are put.
		openingHours = new HashMap<>();
	}
	public void clearPickupBuses(){
		pickupBuses = new HashMap<>();
	}
	public void clearPickupPersons(){
		pickupPersons = new HashMap<>();
	}




	public InstitutionOpeningHours getOpeningHours(Integer id) {
		return openingHours.get(id);
	}

	public PickupBus[] getPickupBuses(int institutionId) {
		return pickupBuses.get(institutionId);
	}

	public PickupPerson[] getPickupPersons(int institutionId) {
		return pickupPersons.get(institutionId);
	}

	public PostAddress[] getPostAddresses() {
		return postAddresses;
	}

	public boolean hasFutureMessages() {
		return futureMessages;
	}

	public boolean hasIllnessAbsense() {
		return illnessAbsense;
	}

	public boolean hasVacationAbsense() {
		return vacationAbsense;
	}

	/**
	 * Registers the notification token when possible, then tells the listener that loading is done
	 *
	 * @param loadListener listener to call on when data is ready
	 * @param loadFromNemID indicates if the login data was loaded form a saved nemId
	 */
	public void loadLoginData(OnLoadListener loadListener, boolean loadFromNemID) {
		checkNotificationToken(loadListener, loadFromNemID);
	}


	public void putOpeningHours(Integer id, InstitutionOpeningHours institutionOpeningHours) {
		openingHours.put(id, institutionOpeningHours);
	}
	/**
	 * A second put for the same id replaces the earlier array.
	 */
	public void putPickupBusses(int id, PickupBus[] pickupBusses){ pickupBuses.put(id, pickupBusses);}
	public void putPickupPersons(int id, PickupPerson[] persons) {
		pickupPersons.put(id, persons);
	}

	public void setFutureDailyMessages(boolean messages){
		futureMessages = messages;
	}


	public void setIllnessAbsense(boolean absense){
		illnessAbsense = absense;
	}

	/**
	 * The array is stored as given, not copied.
	 */
	public void setPostAddresses(PostAddress[] addresses){
		postAddresses = addresses;
	}

	public void setVacationAbsense(boolean absense){
		vacationAbsense = absense;
	}



}
