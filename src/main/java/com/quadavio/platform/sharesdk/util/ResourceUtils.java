/*
 * Looks up an app's resources by name through one shared instance, created lazily by a holder
 * class. Most getters turn a name and type into a resource id with Resources.getIdentifier in the
 * context's package, which yields 0 when nothing matches. getStyle, getStyleable and
 * getStyleableArray instead read static fields of the app's generated R class by reflection, and
 * yield -1 or null when nothing matches. getDrawable and both getString overloads then load the
 * value, so a missing name there makes the framework throw rather than return null.
 */
package com.quadavio.platform.sharesdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;

public class ResourceUtils {
    private ResourceUtils() {}
    public static ResourceUtils getInstance() {
        return Holder.INSTANCE;
    }
    private static class Holder {
        private static final ResourceUtils INSTANCE = new ResourceUtils();
    }
    // Reads a field of the app's generated R class by reflection.
    @Nullable
    private Object getResourceById(Context context, String name, String type) {
        // Each nested class of R, such as R.style or R.styleable, is matched by simple name
        // against type, then its public fields by name. Static fields are read with a null
        // receiver. Any failure, including a missing R class, is printed and gives null.
        String className = context.getPackageName() + ".R";
        try {
            for (Class cls : Class.forName(className).getClasses()) {
                if (cls.getSimpleName().equals(type)) {
                    for (Field field : cls.getFields()) {
                        if (field.getName().equals(name)) {
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    @Nullable
    public View findViewByName(Context context, @NonNull View view, String name) {
        return view.findViewById(getResourceId(context, "id", name));
    }
    public int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }
    public int getArrayId(@NonNull Context context, String name) {
        return getResourceId(context, "array", name);
    }
    public int getColorId(@NonNull Context context, String name) {
        return getResourceId(context, "color", name);
    }
    public int getDimenId(@NonNull Context context, String name) {
        return getResourceId(context, "dimen", name);
    }
    @Nullable
    public Drawable getDrawable(@NonNull Context context, String name) {
        return context.getResources().getDrawable(getDrawableId(context, name));
    }
    public int getDrawableId(@NonNull Context context, String name) {
        return getResourceId(context, "drawable", name);
    }
    /**
     * Returns the resource id of the integer, not its value; read the value with
     * Resources.getInteger.
     */
    public int getInteger(@NonNull Context context, String name) {
        return getResourceId(context, "integer", name);
    }
    public int getLayoutId(@NonNull Context context, String name) {
        return getResourceId(context, "layout", name);
    }
    /**
     * This two-argument form looks up an id-type resource; the protected three-argument form takes
     * the type first, then the name.
     */
    public int getResourceId(@NonNull Context context, String name) {
        return getResourceId(context, "id", name);
    }
    protected int getResourceId(@NonNull Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
    @Nullable
    public String getString(@NonNull Context context, String name) {
        return context.getResources().getString(getStringId(context, name));
    }
    @Nullable
    public String getString(@NonNull Context context, String name, Object[] format) {
        return context.getResources().getString(getStringId(context, name), format);
    }
    public int getStringId(@NonNull Context context, String name) {
        return getResourceId(context, "string", name);
    }
    public int getStyle(@NonNull Context context, String name) {
        // Expects an Integer field, which for a style name is its id; a missing name gives -1
        // here, whereas getThemeId gives 0.
        Integer result = (Integer) getResourceById(context, name, "style");
        return result != null ? result : -1;
    }
    public int getStyleable(@NonNull Context context, String name) {
        // Only index entries hold an Integer; a name that resolves to a styleable int[] makes this
        // cast throw ClassCastException, so use getStyleableArray for those.
        Integer result = (Integer) getResourceById(context, name, "styleable");
        return result != null ? result : -1;
    }
    @Nullable
    public int[] getStyleableArray(@NonNull Context context, String name) {
        return (int[]) getResourceById(context, name, "styleable");
    }
    public int getThemeId(@NonNull Context context, String name) {
        return getResourceId(context, "style", name);
    }
}
