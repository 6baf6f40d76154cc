package com.soltatro.spacerock.image.filters;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.soltatro.spacerock.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Builds the GPUImage filter for each named look. Every call creates new filter objects and
 * decodes its resources again, so callers never share an instance.
 */
public class GPUImageFilterTools {

	public interface OnGpuImageFilterChosenListener {
		void onGpuImageFilterChosenListener(final GPUImageFilter filter);
	}

    public enum ImageFilterType {
        NO_FILTER,
        REVIVAL,
        MOTO,
        AUTEUR,
        FLINT,
        CINE,
        HAVANA,
        RESERVOIR,
        LAGOS_77,
        RYE,
        DILLON,
        GREYSCALE,
        SHARPEN,
        SEPIA,
        BLEND_DARKEN
    }

    /**
     * A null filterType makes the switch throw NullPointerException. A constant with no case here
     * reaches the default and throws IllegalStateException, so each new ImageFilterType needs its
     * own case.
     */
    public static GPUImageFilter createFilterForType(Resources resources, ImageFilterType filterType) {
        switch (filterType) {
            case NO_FILTER:
                // NO_FILTER still returns a filter object, an opacity filter at 1f, rather than
                // null.
                return new GPUImageOpacityFilter(1f);
            case SEPIA:
                return new GPUImageSepiaFilter();
            case GREYSCALE:
                return new GPUImageGrayscaleFilter();
            case SHARPEN:
                GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
                sharpness.setSharpness(2.0f);
                return sharpness;
            case BLEND_DARKEN:
                // Blends the image with the launcher icon drawable as the second input.
                return createBlendFilter(resources, GPUImageDarkenBlendFilter.class, R.drawable.ic_launcher);
            case DILLON: {
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter> ();
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                // Each tone-curve look wraps its curve in a GPUImageFilterGroup, even when the
                // group holds only this one filter.
                toneCurveFilter.setFromCurveFileInputStream(resources.openRawResource(R.raw.dillon));
                filters.add(toneCurveFilter);
                return new GPUImageFilterGroup(filters);
            }
            case RYE: {
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter> ();
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                toneCurveFilter.setFromCurveFileInputStream(resources.openRawResource(R.raw.rye));
                filters.add(toneCurveFilter);
                return new GPUImageFilterGroup(filters);
            }
            case LAGOS_77: {
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter> ();
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                toneCurveFilter.setFromCurveFileInputStream(resources.openRawResource(R.raw.lagos_77));
                filters.add(toneCurveFilter);
                return new GPUImageFilterGroup(filters);
            }
            case RESERVOIR: {
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter> ();
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                toneCurveFilter.setFromCurveFileInputStream(resources.openRawResource(R.raw.reservoir));
                filters.add(toneCurveFilter);

                // The six multiply blends come after the tone curve in list order. Each one
                // decodes its own drawable, so this look loads six bitmaps per call.
                filters.add(createBlendFilter(resources, GPUImageMultiplyBlendFilter.class, R.drawable.reservoir_specs_1));
                filters.add(createBlendFilter(resources, GPUImageMultiplyBlendFilter.class, R.drawable.reservoir_specs_2));
                filters.add(createBlendFilter(resources, GPUImageMultiplyBlendFilter.class, R.drawable.reservoir_specs_3));
                filters.add(createBlendFilter(resources, GPUImageMultiplyBlendFilter.class, R.drawable.reservoir_specs_4));
                filters.add(createBlendFilter(resources, GPUImageMultiplyBlendFilter.class, R.drawable.reservoir_specs_5));
                filters.add(createBlendFilter(resources, GPUImageMultiplyBlendFilter.class, R.drawable.reservoir_specs_6));

                return new GPUImageFilterGroup(filters);
            }
            case HAVANA: {
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter> ();
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                toneCurveFilter.setFromCurveFileInputStream(resources.openRawResource(R.raw.havana));
                filters.add(toneCurveFilter);
                return new GPUImageFilterGroup(filters);
            }
            case CINE: {
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter> ();
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                toneCurveFilter.setFromCurveFileInputStream(resources.openRawResource(R.raw.cine));

                filters.add(toneCurveFilter);

                // Should be the vignette
                filters.add(createBlendFilter(resources, GPUImageAddBlendFilter.class, R.drawable.vignette));
                // The same vignette drawable is blended twice, first additively and then with an
                // alpha blend.
                filters.add(createBlendFilter(resources, GPUImageAlphaBlendFilter.class, R.drawable.vignette));

                return new GPUImageFilterGroup(filters);
            }
            case FLINT: {
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter> ();
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                toneCurveFilter.setFromCurveFileInputStream(resources.openRawResource(R.raw.flint));
                filters.add(toneCurveFilter);
                // Saturation 0.82 is applied after the tone curve, not before it.
                filters.add(new GPUImageSaturationFilter(0.82f));
                filters.add(new GPUImageOpacityFilter(1f));
                return new GPUImageFilterGroup(filters);
            }
            case AUTEUR: {
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter> ();
                // Saturation 0.0 removes colour before the contrast and curve steps, so the curve
                // works on a grey image. MOTO and REVIVAL follow the same order.
                filters.add(new GPUImageSaturationFilter(0.0f));
                filters.add(new GPUImageContrastFilter());
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                toneCurveFilter.setFromCurveFileInputStream(resources.openRawResource(R.raw.auteur));
                filters.add(toneCurveFilter);
                return new GPUImageFilterGroup(filters);
            }
            case MOTO: {
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter> ();
                filters.add(new GPUImageSaturationFilter(0.0f));
                filters.add(new GPUImageContrastFilter());
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                toneCurveFilter.setFromCurveFileInputStream(resources.openRawResource(R.raw.moto));
                filters.add(toneCurveFilter);
                return new GPUImageFilterGroup(filters);
            }
            case REVIVAL: {
                List<GPUImageFilter> filters = new LinkedList<GPUImageFilter> ();
                filters.add(new GPUImageSaturationFilter(0.0f));
                filters.add(new GPUImageContrastFilter());
                GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                toneCurveFilter.setFromCurveFileInputStream(resources.openRawResource(R.raw.revival));
                filters.add(toneCurveFilter);
                return new GPUImageFilterGroup(filters);
            }
            default:
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /**
     * Creates filterClass through its no-argument constructor and sets the decoded drawable as the
     * second input. If either step throws, the trace is printed and null is returned.
     */
    private static GPUImageFilter createBlendFilter(Resources resources, Class<? extends GPUImageTwoInputFilter> filterClass, int resourceName) {
        GPUImageTwoInputFilter filter = null;
        try {
            filter = filterClass.newInstance();
            filter.setBitmap(BitmapFactory.decodeResource(resources, resourceName));
        } catch (Exception e) {
            e.printStackTrace();
            filter = null;
        }

        return filter;
    }
}
