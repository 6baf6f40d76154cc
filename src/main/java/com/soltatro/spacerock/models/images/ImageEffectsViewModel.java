/*
 * View model carrying the image path, effect name and GPU filter type that an effects screen
 * needs. The fields are public and set once by the constructor, so the caller supplies all three
 * together.
 */
package com.soltatro.spacerock.models.images;

import com.soltatro.android.mvvm.ThinViewModel;
import com.soltatro.spacerock.image.filters.GPUImageFilterTools;

public class ImageEffectsViewModel implements ThinViewModel
{
    private static final long serialVersionUID = 1L;
    public String imagePath;
    public String effectName;
    public GPUImageFilterTools.ImageFilterType filterType;
    
    public ImageEffectsViewModel(String imagePath,String effectName, GPUImageFilterTools.ImageFilterType filterType )
    {
        this.imagePath = imagePath;
        this.effectName = effectName;
        this.filterType = filterType;
    }
}
