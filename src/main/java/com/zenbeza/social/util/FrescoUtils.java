/*
 * Builds a Fresco drawee hierarchy with shared defaults: a 300 ms fade, a gray placeholder while
 * loading, a fallback image on failure, and center-crop scaling. Resources come from the
 * application singleton, so that instance must exist before this is called.
 */
package com.zenbeza.social.util;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.zenbeza.social.R;
import com.zenbeza.social.main.ZenbezaSocialApplication;


public class FrescoUtils {

    public static GenericDraweeHierarchy createGenericDraweeHierarchy(){
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(ZenbezaSocialApplication.getInstance().getResources())
                .setFadeDuration(300)
                .setPlaceholderImage(R.drawable.gray_image)
                .setFailureImage(R.drawable.chat_ip_img_btn)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        return hierarchy;
    }
}
