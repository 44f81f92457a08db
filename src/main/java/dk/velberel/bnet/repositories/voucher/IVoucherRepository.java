package dk.velberel.bnet.repositories.voucher;

import androidx.lifecycle.LiveData;

import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;

import java.util.List;

/**
 * A child's vouchers and the kinds of voucher that can be added.
 */
public interface IVoucherRepository {

    LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherItems(int childId, int institutionId);

    LiveData<RequestResponseResource<List<FormListItemModel>>> getVoucherTypes();
}
