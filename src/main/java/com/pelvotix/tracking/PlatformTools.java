package com.pelvotix.tracking;

import android.os.Build;

public class PlatformTools {
    public static boolean DetectKindleFire() {
        // The checks are manufacturer "Amazon", a model starting with "KF", or the exact model
        // "Kindle Fire".
        if (Build.MANUFACTURER.equals("Amazon") ||  //使用"Amazon"判断是否亚马逊设备，ro.product.manufacturer = Amazon
            Build.MODEL.startsWith("KF") ||    //使用"KFXXX"判断Kindle Fire，ro.product.model = KFSOWI
            Build.MODEL.equals("Kindle Fire"))  //使用型号名"Kindle Fire"判断
        {  
            return true;
        }  
        else  
        {  
            // without Google Play services' advertising ID client the device is treated as a Fire device
            try
            {  
                Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");  
            }
            catch (ClassNotFoundException ex)
            {
                return true;
            }
            return false;
         }  
    }
}
