/*
 * Click handler for a RegisterSaleActivity control: it opens BarcodeActivity for a result with
 * request code 527 when the device has a camera, and otherwise shows a no-camera toast.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.Intent;
import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.utils.BarcodeActivity;
import es.valrarex.posplus.utils.CameraSupport;
import es.valrarex.posplus.utils.CommonUtils;

class RegisterSaleBarcodeListener implements android.view.View.OnClickListener
{
    final RegisterSaleActivity registerSaleActivity;

    RegisterSaleBarcodeListener(RegisterSaleActivity registersaleactivity)
    {
        super();
        registerSaleActivity=registersaleactivity;
    }

    @Override
    public void onClick(View view)
    {
        // The camera check comes first, so devices without one get a message instead of the
        // scanner screen.
        if(CameraSupport.hasCamera(registerSaleActivity))
            registerSaleActivity.startActivityForResult(new Intent(registerSaleActivity,BarcodeActivity.class),527);
        else
            CommonUtils.showToast(registerSaleActivity,R.string.message_not_camera);
    }
}
