/*
 * Builds the form fragment for a parent survey tied to one child and one form through
 * GenericFormFragment.newInstance. The Model pairs the parent survey fetch and submit request
 * paths with a placeholder map that holds both ids. The remaining arguments are MediaSource.None's
 * name and fixed positional values, the same as for the index card form.
 */
package dk.velberel.bnet.area.indexcard

import dk.velberel.bnet.api.UrlHandler
import dk.velberel.bnet.api.image.MediaSource
import dk.velberel.bnet.area.genericform.fragments.GenericFormFragment

class ParentSurveyFormFragment : GenericFormFragment() {

    companion object {

        @JvmStatic
        fun newInstance(childId: String, formId: String): GenericFormFragment {

            return GenericFormFragment.newInstance(
                    GenericFormFragment().Model(
                            UrlHandler.RequestPath.FORM_PARENT_SURVEY,
                            UrlHandler.RequestPath.FORM_PARENT_SURVEY_SUBMIT,
                            null,
                            UrlHandler.getPlaceholderMap().apply {
                                // Unlike the index card form, this form needs a second
                                // placeholder, so the child id goes in under ChildObjectId and the
                                // form id under FormId in the same map.
                                put(UrlHandler.FormatTypes.ChildObjectId, childId)
                                put(UrlHandler.FormatTypes.FormId, formId)
                            },
                            MediaSource.None.name,
                            true,
                            true,
                            null
                    )
            )
        }
    }

}
