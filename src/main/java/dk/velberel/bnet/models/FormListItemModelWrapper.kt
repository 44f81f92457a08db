package dk.velberel.bnet.models

import dk.velberel.bnet.area.genericform.models.FormListItemModel

/**
 * One row of a form list with header rows: a header with its title, or a form (item).
 */
class FormListItemModelWrapper(val title: String, val item: FormListItemModel?, val isHeader: Boolean)
