/*
 * Builds the contact-info form screen as a GenericFormFragment. The form is fetched from
 * GET_CONTACT_INFO_FORM and sent to SEND_CONTACT_INFO_FORM, with the current profile's id as the
 * ProxyObjectId format value, no media source and the given success message.
 */
package dk.velberel.bnet.fragments.settings

import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.image.MediaSource
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment
import dk.velberel.bnet.models.profile.Profile

import java.util.HashMap

class ContactInfoFragment : GenericFormFragment() {
  companion object {
    @JvmStatic
    fun newInstance(successMessage: String): GenericFormFragment {
      val args = HashMap<UrlHandler.FormatTypes, String>()
      args[UrlHandler.FormatTypes.ProxyObjectId] = Profile.getInstance().id.toString()
      return GenericFormFragment.newInstance(
        GenericFormFragment().Model(
          UrlHandler.RequestPath.GET_CONTACT_INFO_FORM,
          UrlHandler.RequestPath.SEND_CONTACT_INFO_FORM,
          null,
          args,
          MediaSource.None.name,
          null,
          false,
          successMessage
        )
      )
    }
  }
}
