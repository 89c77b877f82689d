/*
 * Fills Activity and Fragment fields by reflection: ViewById fields get the view with that id,
 * Extra fields of an Activity get the Intent value under that key, and public methods carrying an
 * annotation that is itself marked with EventBase become listeners on views. inject runs views,
 * extras and events in that order for an Activity; injectFragment only resolves views against a
 * given root view. Nothing is kept between calls, and a failing field or event annotation is
 * printed and skipped.
 */
package com.prirator.britevik.business.annotation;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过反射把注解的view、Intent数据和事件注入到Activity/Fragment中
 */
public class ViewInjector {
	
	private static final String FIND_VIEW_BY_ID = "findViewById";
    /**
     * Intent getter names, looked up by reflection on the Intent's runtime class in injectExtras.
     */
    private static final String GET_BYTE_EXTRA = "getByteExtra";
    private static final String GET_BOOLEAN_EXTRA = "getBooleanExtra";
    private static final String GET_INT_EXTRA = "getIntExtra";
    private static final String GET_STRING_EXTRA = "getStringExtra";
    private static final String GET_BYTE_ARRAY_EXTRA = "getByteArrayExtra";
	/**
	 * 可以将父类的[父类的[父类的...]]的fields收集到List<Field> fields中去,结束条件为取到Activity/Fragment等框架类
	 * @param fields
	 * @param clazz
	 * @param annotationClass
	 */
	static void collectAnnotatedFields(List<Field> fields, Class clazz, Class annotationClass) {
		// The given class is always scanned; then superclasses are scanned one by one until one
		// with a framework name, which is not scanned. Example: MyActivity extends BaseActivity
		// extends Activity scans MyActivity and BaseActivity only.
		for (Field field : clazz.getDeclaredFields()) {
			if (field.getAnnotation(annotationClass) != null) {
				fields.add(field);
			}
		}
		Class superClazz = clazz.getSuperclass();
		if (isFrameworkClass(superClazz.getSimpleName())) {
			return;
		}
		while (true) {
			for (Field field : superClazz.getDeclaredFields()) {
				if (!fields.contains(field)) {
					if (field.getAnnotation(annotationClass) != null) {
						fields.add(field);
					}
				}
			}
			superClazz = superClazz.getSuperclass();
			// Matching is by simple name only, so a class named Activity, Fragment,
			// FragmentActivity or CommonActivity in any package ends the walk.
			if (isFrameworkClass(superClazz.getSimpleName())) {
				break;
			}
		}
	}
	
	private static boolean isFrameworkClass(String clazzName) {
        return "Activity".equals(clazzName) ||
                "Fragment".equals(clazzName) ||
                "FragmentActivity".equals(clazzName)||
                "CommonActivity".equals(clazzName);
    }
	
	/**
	 * inject activity fields annotation extra data,views,event
	 * @param activity
	 */
	public static void inject(Activity activity) {
		// Call after the layout is set: injectViews and bindEvents both go through findViewById,
		// which finds nothing before that.
		injectViews(activity);
		injectExtras(activity);
		bindEvents(activity);
	}
	
	/**
	 * inject fragment views
	 * @param fragment
	 * @param view
	 */
	public static void injectFragment(Fragment fragment, View view) {
		// Lookups run against the given view's hierarchy, so pass the inflated root whose subtree
		// holds the ids.
		injectFragmentViews(fragment, view);
	}

	/**
	 * bind onClick event
	 * @param activity
	 */
	private static void bindEvents(final Activity activity) {
		Class<? extends Activity> clzz = activity.getClass();
		// getMethods returns public methods only, inherited ones included, so non-public annotated
		// handlers are never bound.
		for (Method method : clzz.getMethods()) {
			Annotation[] annotations = method.getAnnotations();
			for (Annotation annotation : annotations) {
				Class<? extends Annotation> annotationType = annotation.annotationType();
				// Only annotations whose own type carries EventBase count; EventBase supplies the
				// setter name, the listener interface and the callback name to route.
				EventBase eventBase = annotationType.getAnnotation(EventBase.class);
				if (eventBase != null) {
					String listenerSetter = eventBase.listenerSetter();
					String methodName = eventBase.methodName();
					final Class<?> listenerType = eventBase.listenerType();
					final Class<?>[] listenerTypes = {listenerType};
					
					try {
						// The event annotation must declare value() returning int[]; otherwise the
						// lookup or cast throws and this annotation is skipped.
						Method idMethod = annotationType.getDeclaredMethod("value");
						final int[] ids = (int[]) idMethod.invoke(annotation);
						
						// One proxy serves every id of this annotation; its handler maps the
						// callback name to the annotated method, so if methodName is onClick,
						// calling onClick on the proxy invokes that method with the same
						// arguments.
						final ListenerProxyHandler listenerHandler = new ListenerProxyHandler(activity);
						listenerHandler.registerMethod(methodName, method);
						Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), 
								listenerTypes, listenerHandler);
						for (int id : ids) {
							View view = activity.findViewById(id);
							// The setter is found on the view's runtime class with the listener
							// interface as parameter type; a missing view or setter throws and
							// ends binding for the remaining ids.
							Method setListenerMethod = view.getClass().getMethod(listenerSetter, listenerType);
							setListenerMethod.invoke(view, listener);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 把Extra里的数据注入
	 * @param activity
	 */
	private static void injectExtras(Activity activity) {
	    // Without an Intent there is nothing to read, so no Extra field is touched.
	    if (activity.getIntent() == null)
            return;

        Class<?> activityClass = activity.getClass();
        Class<?> intentClass = activity.getIntent().getClass();

        List<Field> fields = new ArrayList();
        collectAnnotatedFields(fields, activityClass , Extra.class);
        
        Method method = null;
    	for (Field field : fields) {
    		Extra extraAnno = field.getAnnotation(Extra.class);
    		if (extraAnno != null) {
    			String extraName = extraAnno.value();
    			if (!TextUtils.isEmpty(extraName)) {
    				Log.e("TAG", extraName+"");
    				    			    
		    		// 忽略掉 static 字段
		            if (Modifier.toString(field.getModifiers()).indexOf("static") != -1) {
		                continue;
		            }
		            // The getter is chosen by the field's simple type name, ignoring case: String
		            // and byte[] use one-argument getters; boolean (Boolean too) and int use
		            // getters with defaults false and -1. Example: an int field whose key is
		            // absent receives -1.
		            String filedTypeName = field.getType().getSimpleName();
		            Object value;
		            String methodName;
		            try {
		                if (filedTypeName.equalsIgnoreCase("String") || filedTypeName.equalsIgnoreCase("byte[]")) {
		                    methodName = filedTypeName.equalsIgnoreCase("String") ? GET_STRING_EXTRA : GET_BYTE_ARRAY_EXTRA;
		                    method = intentClass.getMethod(methodName, String.class);
		                    value = method.invoke(activity.getIntent(), extraName);
		                } else {
		                    // 其他类型都用 (key, 默认值) 调用上面选出的方法
		                    Object defaultValue;
		                    if (filedTypeName.equalsIgnoreCase("byte[]")) {
		                        methodName = GET_BYTE_EXTRA;
		                        method = intentClass.getMethod(methodName, String.class, byte.class);
		                        defaultValue = null;
		                    } else if (filedTypeName.equalsIgnoreCase("boolean")) {
		                        methodName = GET_BOOLEAN_EXTRA;
		                        method = intentClass.getMethod(methodName, String.class, boolean.class);
		                        defaultValue = false;
		                    } else if (filedTypeName.equalsIgnoreCase("int")) {
		                        methodName = GET_INT_EXTRA;
		                        method = intentClass.getMethod(methodName, String.class, int.class);
		                        defaultValue = -1;
		                    } else {
		                        defaultValue = null;
		                    }
		                    value = method.invoke(activity.getIntent(), extraName, defaultValue);
		                }
		                
		                // 让变量可被访问
		                field.setAccessible(true);
		                // 给变量赋值
		                field.set(activity, value);
		            } catch (Exception e) {
		            	// A failure only affects this field; the loop goes on with the next one.
		            	e.printStackTrace();
		            }
    			}
    		}
    	}
	}

	/**
	 * 把ViewById里的id找出来，然后赋值。
	 * @param activity
	 */
	private static void injectViews(Activity activity) {
        Class<?> activityClass = activity.getClass();
        List<Field> fields = new ArrayList();
        collectAnnotatedFields(fields, activityClass, ViewById.class);
        Method method = null;
    	for (Field field : fields) {
    		ViewById viewAnno = field.getAnnotation(ViewById.class);
    		if (viewAnno != null) {
    			int viewId = viewAnno.value();
    			// Ids of -1 are skipped; for any other id a view not in the layout leaves the
    			// field null.
    			if (-1 != viewId) {
    				Log.e("TAG", viewId+"");
    				Object object = null;
    		        try {
    		        	if(null == method){//findViewById时只需要getMethod一次，以免浪费资源
    		        		method = activityClass.getMethod(FIND_VIEW_BY_ID, int.class);
    		        	}
    		            // The field must accept the returned view's type, otherwise set throws and
    		            // the field keeps its old value.
    		            object = method.invoke(activity, viewId);
    		            // 让变量可被访问
    		            field.setAccessible(true);
    		            // 给变量赋值
    		            field.set(activity, object);
    		        } catch (Exception e) {
    		        	e.printStackTrace();
    		        }
    			}
    		}
    	}
	}

	/**
	 * Fragment中view注入
	 * @param fragment
	 * @param decorView
	 */
	private static void injectFragmentViews(Fragment fragment, final View decorView) {

        Class<?> fragmentClass = fragment.getClass();
        // findViewById is resolved once on the root view's class and reused for every field.
        Class<?> viewClass = decorView.getClass();

        List<Field> fields = new ArrayList();
        collectAnnotatedFields(fields, fragmentClass, ViewById.class);

        Method method = null;
        for (Field field : fields) {
    		ViewById viewAnno = field.getAnnotation(ViewById.class);
    		if (viewAnno != null) {
    			int viewId = viewAnno.value();
    			if (-1 != viewId) {
    			    Log.e("TAG", viewId+"");
    				Object object = null;
    		        try {
    		        	if(null == method){//findViewById时只需要getMethod一次，以免浪费资源
    		        		method = viewClass.getMethod(FIND_VIEW_BY_ID, int.class);
    		        	}
                        object = method.invoke(decorView, viewId);
    		            // 让变量可被访问
    		            field.setAccessible(true);
    		            // 给变量赋值
    		            field.set(fragment, object);
    		        } catch (Exception e) {
    		        	e.printStackTrace();
    		        }
    			}
    		}
    	}
	}
}
