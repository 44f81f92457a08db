/*
 * Holds the user object chosen for the voucher screen and passes its ids to the voucher
 * repository. Call init first: it sets the repository and creates the LiveData, and every other
 * member reads one of them. getVoucherItems and getVoucherTypes return the repository's LiveData
 * results for the screen to observe.
 */
package dk.velberel.bnet.viewmodels.voucher;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import dk.velberel.bnet.area.genericform.models.FormListItemModel;
import dk.velberel.bnet.models.UserObjectModel;
import dk.velberel.bnet.repositories.helpers.RequestResponseResource;
import dk.velberel.bnet.repositories.voucher.IVoucherRepository;
import dk.velberel.bnet.repositories.voucher.VoucherRepository;

import java.util.List;

public class VoucherViewModel extends ViewModel {
    private IVoucherRepository   voucherRepository;
    private MutableLiveData <UserObjectModel> userObjectLiveData;


    /**
     * The LiveData is created lazily on the first call, so a later init reuses the same instance
     * and observers keep working. setValue must run on the main thread.
     */
    private void setUserObjectLiveData(UserObjectModel userObject) {
        if (userObjectLiveData == null) {
            userObjectLiveData = new MutableLiveData <>();
        }
        userObjectLiveData.setValue(userObject);
    }


    public void init(UserObjectModel userObject) {
        voucherRepository = VoucherRepository.getInstance();
        setUserObjectLiveData(userObject);
    }


    /**
     * Returns null if init was given null, and throws if init was never called.
     */
    public UserObjectModel getSelectedUserObject(){
      return  userObjectLiveData.getValue();
    }

    /**
     * Both ids come from the current user object, so init must have stored a non-null one.
     */
    public LiveData <RequestResponseResource <List <FormListItemModel>>> getVoucherItems() {
        return voucherRepository.getVoucherItems(getSelectedUserObject().getUserObjectId(),getSelectedUserObject().getInstitutionObjectId());
    }


    public LiveData <RequestResponseResource <List <FormListItemModel>>> getVoucherTypes() {
        return voucherRepository.getVoucherTypes();
    }
}
