/*
 * Preference screen where the user picks whose profile picture to change: themselves, each child
 * and, once the server answers, each pickup person. onCreate starts the pickup-person request and
 * draws the list without them, and the response redraws it with them. A tap checks media
 * permissions, then opens an image picker whose request code is the chosen person's id.
 * onActivityResult reads that code back as the id to upload the picture for.
 */
package dk.velberel.bnet.fragments.settings

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.preference.Preference
import android.preference.PreferenceCategory
import android.preference.PreferenceFragment
import android.view.MenuItem

import androidx.annotation.RequiresApi

import com.ckdroid.dynamicpermissions.PermissionStatus
import com.ckdroid.dynamicpermissions.PermissionUtils
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.gson.annotations.SerializedName

import dk.velberel.bnet.R
import dk.velberel.bnet.activities.SettingsActivity
import dk.velberel.bnet.api.NetworkListener
import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.VolleyFeedHandles
import dk.velberel.bnet.api.VolleySingleton
import dk.velberel.bnet.models.profile.Profile
import dk.velberel.bnet.utils.Alert.AlertManager
import dk.velberel.bnet.utils.MediaUtils.MediaUtil

import java.io.File
import java.io.IOException
import java.io.Serializable

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class PicturePreferenceFragment : PreferenceFragment() {
  @Throws(IOException::class)
  private fun createImageFile(mId: Int): File {
    val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    return File.createTempFile(
      "$mId",  /* prefix */
      ".jpg",  /* suffix */
      storageDir /* directory */
    )
  }

  private fun buildList(pickupPersons: Array<PickupPerson>?) {
    // With no loaded profile (id 0) the screen stays empty, both on the first draw and on the
    // redraw after the response.
    if (Profile.getInstance().id == 0) return

    addPreferencesFromResource(R.xml.pref_picture)

    val preferenceScreen = preferenceScreen
    // Clearing lets the second call, from the network response, rebuild the whole screen instead
    // of appending a duplicate set of categories.
    preferenceScreen.removeAll()

    // Explaining category
    val explainCategory = PreferenceCategory(activity)
    explainCategory.setTitle(R.string.select_user_to_change_profile_picture_of)
    preferenceScreen.addPreference(explainCategory)

    // User category
    val userCategory = PreferenceCategory(activity)
    userCategory.setTitle(R.string.profile_picker_user_list_you_title)
    preferenceScreen.addPreference(userCategory)
    userCategory.addPreference(
      getPreferenceItem(
        Profile.getInstance().displayName,
        Profile.getInstance().id
      )
    )

    // Child category
    val childCategory = PreferenceCategory(activity)
    childCategory.setTitle(R.string.profile_picker_user_list_children_title)
    preferenceScreen.addPreference(childCategory)
    for (child in Profile.getInstance().childList) {
      childCategory.addPreference(getPreferenceItem(child.displayName, child.id))
    }

    // Pickuppersons category
    val pickupPersonCategory = PreferenceCategory(activity)
    // The first draw passes null, so the pickup category appears only after a successful response;
    // an empty array still adds its title with no rows under it.
    if (pickupPersons != null) {
      pickupPersonCategory.setTitle(R.string.profile_picker_user_list_pickupperson_title)
      preferenceScreen.addPreference(pickupPersonCategory)
      for (pickupPerson in pickupPersons) {
        pickupPersonCategory.addPreference(
          getPreferenceItem(
            pickupPerson.name,
            pickupPerson.id
          )
        )
      }
    }
    setHasOptionsMenu(true)
  }

  private fun getPreferenceItem(name: String, id: Int): Preference {
    val pref = Preference(activity)
    pref.title = name
    pref.onPreferenceClickListener = Preference.OnPreferenceClickListener {
      // Below API 33 the storage write permission is checked; from 33 on, the image and video
      // media permissions are checked. Both use request code 123.
      val res =
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) PermissionUtils.checkAndRequestPermissions(
          activity,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          123,
          false
        ) else PermissionUtils.checkAndRequestPermissions(
          activity, ArrayList(
            listOf(
              Manifest.permission.READ_MEDIA_IMAGES,
              Manifest.permission.READ_MEDIA_VIDEO
            )
          ), 123, false
        )
      when (res.finalStatus) {
        PermissionStatus.ALLOWED -> openPhotoRequest(id)
        // NOT_GIVEN opens the picker just like ALLOWED; only a permanent denial shows advice, and
        // a one-time denial does nothing.
        PermissionStatus.NOT_GIVEN -> openPhotoRequest(id)
        PermissionStatus.DENIED_PERMANENTLY -> AlertManager.showPermissionAdviceMediaAndFiles(
          context
        )
        PermissionStatus.DENIED_ONCE -> null
      }
      // Returning true marks the click as handled.
      true
    }
    return pref
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    requestPickupPerson()
    buildList(null)
  }

  @RequiresApi(api = Build.VERSION_CODES.M)
  private fun requestPickupPerson() {
    val networkListener: NetworkListener<Array<PickupPerson>> =
      object : NetworkListener<Array<PickupPerson>> {
        // A screen already left takes no answer.
        override fun acceptResponse(pickupPersons: Array<PickupPerson>) {
          if (activity != null) buildList(pickupPersons)
        }

        override fun onError(error: String?, statusCode: Int, networkResponse: ByteArray?) {
          if (activity != null) AlertManager.showErrorCode(context, "925")
        }
      }
    val volleyFeedHandles =
      VolleyFeedHandles(context)
    volleyFeedHandles.pickupPersons(UrlHandler.RequestPath.PICKUP_PERSONS, networkListener)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    val id = item.itemId
    if (id == android.R.id.home) {
      // The home button opens SettingsActivity as a new activity rather than finishing this one.
      startActivity(Intent(activity, SettingsActivity::class.java))
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  private fun openPhotoRequest(id: Int) {
    // The person's id doubles as the request code, which is how onActivityResult knows whose
    // picture came back. The picker crops to a square and limits the result to 500 by 500 pixels.
    ImagePicker
      .with(activity)
      .cropSquare()
      .compress(1024)
      .maxResultSize(500, 500)
      .start(id)
  }

  @Suppress("DEPRECATION")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == Activity.RESULT_OK) {
      // A result without a uri ends here with no upload.
      val uri = data?.data ?: return
      val path = MediaUtil.getPathFromImagePIcker(activity, uri)
      // The picked file is read fully into memory and posted under requestCode, the id of the
      // person chosen in getPreferenceItem.
      VolleyFeedHandles(activity).postProfileImage(requestCode, File(path).readBytes(), object : NetworkListener<String> {
        override fun acceptResponse(response: String) {
          // The user's and the children's pictures are the ones shown from the cache under their ids.
          if (Profile.getInstance().id == requestCode || Profile.getInstance().getChildById(requestCode) != null)
            VolleySingleton.getInstance().removeProfileImageFromCache(requestCode)
        }

        override fun onError(error: String?, statusCode: Int, networkResponse: ByteArray?) {
          // Failures show the response's status code as the error code.
          AlertManager.showErrorCode(context, statusCode.toString())
        }
      })
    }
  }

  /**
   * Gson maps the server's Id, Name and ProfileImageId fields onto this class; only id and name
   * are used to build the list.
   */
  class PickupPerson(
    @field:SerializedName("Id") val id: Int, @field:SerializedName(
      "Name"
    ) val name: String, @field:SerializedName("ProfileImageId") val profileImageId: Int
  ) : Serializable

  companion object {
    private const val mId = 0
    private const val INPUT_FILE_REQUEST_CODE = 1
    private val mCameraPhotoPath: String? = null
  }
}
