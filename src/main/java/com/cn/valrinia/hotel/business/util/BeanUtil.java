/*
 * Reflection helpers that read bean properties through their public getters and compare two
 * objects, or an object and a string map, by those values. isEqualByProperties picks
 * compareMapValues or compareDeclaredFields from the type of the first argument. Both fetch values
 * through getPropertyValue and compare them as strings.
 */
package com.cn.valrinia.hotel.business.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BeanUtil {

    /**
     * 根据属性名称在对象中取得值
     */
	public static Object getPropertyValue(Object obj, String name) {
		Object pv = null;
		if (obj != null) {
			try {
				// Each public method whose name starts with "get", inherited ones included, is
				// invoked in turn until one matches; getters that throw or need arguments are
				// skipped.
				Method[] mds = obj.getClass().getMethods();
				for (int i = 0; i < mds.length; i++) {
					if (mds[i].getName().startsWith("get")) {
						Object fieldvalue = null;
						try {
							fieldvalue = mds[i].invoke(obj);
						} catch (Exception e) {
							continue;
						}
						
						// Only non-null values can match, so a getter returning null yields null,
						// just like a missing property.
						if (fieldvalue != null) {
							// Names match case-insensitively, either the full method name or the
							// part after "get"; for example "name", "NAME" and "getName" all
							// select getName.
							if (mds[i].getName().toUpperCase().equals(name.toUpperCase())) {
								pv = fieldvalue;
								break;
							} else {
								if (mds[i].getName().substring(3).toUpperCase().equals(name.toUpperCase())) {
									pv = fieldvalue;
									break;
								}
								
								// A requested "sid" also falls back to getId.
								if (name.toUpperCase().equals("SID")) {
									if (mds[i].getName().toUpperCase().equals("ID")) {
										pv = fieldvalue;
										break;
									} else if (mds[i].getName().substring(3).toUpperCase().equals("ID")) {
										pv = fieldvalue;
										break;
									}
								}
							}
						}
					}
				}
			} catch (Exception ce) {
			}
		}
		// Any reflection failure leaves the result null.
		return pv;
	}

    /**
     * 比较两个Bean中属性值是否相同，如为Map则两Map中的键值对必须一致。
     */
	@SuppressWarnings("unchecked")
	public static boolean isEqualByProperties(Object bean1, Object bean2) {
		// Either side being null gives false.
		if (bean1 == null || bean2 == null) {
			return false;
		} else if (bean1 instanceof Map) {
			return compareMapValues(bean1, bean2, true);
		} else {
			return compareDeclaredFields(bean1, bean2, true);
		}
	}

    @SuppressWarnings("unchecked")
    private static boolean compareMapValues(Object bean1, Object bean2, boolean flag) {
        Map<String, String> beanMap1 = new HashMap<String, String>();
        Map<String, String> beanMap2 = new HashMap<String, String>();
        beanMap1 = (Map<String, String>) bean1;

        // Only the first map's keys are checked, so keys present only in bean2 don't affect the
        // result, and an empty first map gives true.
        for (String key : beanMap1.keySet()) {
            if (bean2 instanceof Map) {
                beanMap2 = (Map<String, String>) bean2;

                // A key whose value in bean2 is null counts as a mismatch.
                if (beanMap2.get(key) == null) {
                    flag = false;
                    break;
                } else {
                    if (!beanMap2.get(key).equals(beanMap1.get(key))) {
                        flag = false;
                        break;
                    }
                }
            } else {
                // When bean2 is a bean, a missing or null property becomes "" before the
                // comparison.
                String value2 = (getPropertyValue(bean2, key) == null ? "" : getPropertyValue(bean2, key).toString());
                if (!value2.equals(beanMap1.get(key))) {
                    flag = false;
                    break;
                }
            }
        }

        return flag;
    }

    @SuppressWarnings("unchecked")
    private static boolean compareDeclaredFields(Object bean1, Object bean2, boolean flag) {
        // Only fields declared on bean1's own class are compared, not inherited ones. Each is read
        // through its getter, so a field without a getter reads as "".
        Field[] field = bean1.getClass().getDeclaredFields();
        for (Field aField : field) {
            String name = aField.getName();

            // Against a map, the field name must be present with a non-null value equal to the
            // field's string form.
            if (bean2 instanceof Map) {
                Map<String, String> map = new HashMap<String, String>();
                map = (HashMap<String, String>) bean2;

                String value1 = (getPropertyValue(bean1, name) == null ? "" : getPropertyValue(
                    bean1, name).toString());

                if (map.get(name) == null) {
                    flag = false;
                    break;
                } else {
                    if (!map.get(name).equals(value1)) {
                        flag = false;
                        break;
                    }
                }
            } else {
                String value1 = (getPropertyValue(bean1, name) == null ? "" : getPropertyValue(
                    bean1, name).toString());
                String value2 = (getPropertyValue(bean2, name) == null ? "" : getPropertyValue(
                    bean2, name).toString());
                // Both sides are compared as strings, so an Integer 5 and a String "5" count as
                // equal.
                if (!value1.equals(value2)) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

}
