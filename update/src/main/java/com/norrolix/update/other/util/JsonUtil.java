/*
 * Turns Java values into JSON-like text and reads such text back into strings, numbers,
 * collections, maps, arrays and plain objects. toJson picks a branch by runtime type: it hands
 * arrays, collections and maps to the three helpers, which call toJson again for each element, and
 * it walks bean properties for other objects. fromJson converts scalar text directly. It passes
 * object and array text to JsonParser, which uses the JsonReader cursor to split only the top
 * level into raw substrings. fromJson then recurses on each substring with the target element or
 * field type. Calls share no state.
 */
package com.norrolix.update.other.util;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 简单的json转化工具类，
 */
public class JsonUtil {
	
	/**
	 * 数组转化为json格式
	 * @param arrayObj
	 * 				数组对象
	 * @return
	 */
	public static String arrayToJson(Object arrayObj) {
		// A comma is appended after every element and the trailing one is deleted afterwards, so
		// no elements give []. A null element becomes the text null, because toJson returns a null
		// String and StringBuffer.append writes that as null.
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		int length = Array.getLength(arrayObj);
		for(int i = 0; i<length; i++) {
			Object obj = Array.get(arrayObj, i);
			buf.append(JsonUtil.toJson(obj));
			if(i!=length) {
				buf.append(",");
			}
		}
		if(length>0)
			buf.deleteCharAt(buf.length()-1);
		buf.append("]");
		return buf.toString();
	}
	
	/**
	 * 集合类toString，结果格式以[开始,]结束
	 * @param objs
	 * 			集合对象
	 * @return
	 */
	public static String collectionToJson(Collection<?> objs) {
		// Same pattern as arrayToJson, in iterator order, with the last comma removed only when
		// size() is non-zero; a list of 1 and "a" gives [1,"a"].
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		Iterator<?> iterator = objs.iterator();
		while(iterator.hasNext()) {
			Object obj = iterator.next();
			buf.append(JsonUtil.toJson(obj));
			buf.append(",");
		}
		if(objs.size()>0)
			buf.deleteCharAt(buf.length()-1);
		buf.append("]");
		return buf.toString();
	}
	
	/**
	 * Map类toStirng，结果格式为{key:val, key2,val2}形式
	 * @param map
	 * 			Map对象
	 * @return
	 */
	public static String mapToJson(Map<?, ?> map) {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		for(Map.Entry<?, ?> entry : map.entrySet()) {
			// The key is written through its toString between quotes, while the value is converted
			// by toJson; a map of k to true gives {"k":true}.
			buf.append("\"").append(entry.getKey()).append("\":").append(toJson(entry.getValue()));
			buf.append(",");
		}
		if(map.size()>0)
			buf.deleteCharAt(buf.length()-1);
		buf.append("}");
		
		return buf.toString();
	}
	
	/**
	 * Wraps one converted value in a single-member object: name x and value 5 give {"x":5}.
	 */
	public static String toJson(String name, Object obj) {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		buf.append("\"").append(name).append("\":").append(JsonUtil.toJson(obj));
		buf.append("}");
		return buf.toString();
	}
	
	public static String toJson(Object obj) {
		// Passes an empty suffix, so no marker is appended; nested values inside this class are
		// always converted through this overload.
		return toJson(obj, "");
	}
	
	public static String toJson(Object obj, String addStr) {
		
		// The checks run in order, so strings are quoted before the array, collection and map
		// checks, and only other objects reach the bean branch. A null input returns a null
		// reference, not the text null.
		if(obj==null) return null;
		if(obj.getClass().isPrimitive()) return obj.toString();
		if(obj instanceof Number) return obj.toString();
		if(obj instanceof Boolean) return obj.toString();
		if(obj instanceof String) {
			// Backslashes are doubled before quotes are escaped, because in the other order the
			// backslash added before each quote would be doubled as well; a"b becomes "a\"b".
			String objStr = obj.toString().replace("\\", "\\\\");
			objStr = objStr.replace("\"", "\\\"");
			return new StringBuilder("\"").append(objStr).append("\"").toString();
		}
		// Characters are written as one-character strings, escaped the same way.
		if(obj instanceof Character) return toJson(obj.toString());
		if(obj.getClass().isArray()) return arrayToJson(obj);
		if(obj instanceof Collection<?>) return collectionToJson((Collection<?>)obj);
		if(obj instanceof Map<?, ?>) return mapToJson((Map<?, ?>)obj);
		
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		// Other objects are written as their bean properties, skipping the class property. Each is
		// written as "name":value, with the value read through ReflectUtil.getPropertyValue and
		// converted recursively.
		PropertyDescriptor[] props = ReflectUtil.getPropertyDescriptors(obj.getClass());
		for(int i=0; i<props.length; i++) {
			if("class".equals(props[i].getName())) continue;
			// The buffer holds only the opening brace until the first property is written, so a
			// length above one means a comma must come first.
			if(buf.length()>1)
				buf.append(",");
			buf.append("\"").append(props[i].getName()).append("\":");
			Object value = ReflectUtil.getPropertyValue(obj, props[i].getName());
			buf.append(toJson(value));
		}
		buf.append("}");
		// A non-empty addStr is appended after the literal DMSEPARATOR. This happens only in the
		// bean branch, since scalars, arrays, collections and maps return earlier.
		if(StringUtil.isEmpty(addStr)) {
			return buf.toString();
		} else {
			return new StringBuilder(buf.toString()).append("DMSEPARATOR").append(addStr).toString();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T fromJson(String text, Class<T> clazz) {
		// Null, empty text and the literal null all give null. Whitespace-only text is returned
		// unchanged for String, becomes a space for char or Character, and gives null for any
		// other type.
		if(text==null || text.equals("null") || text.length()==0) return null;
		if(text.trim().length()==0) {
			if(clazz==String.class) {
				return clazz.cast(text);
			} else if(clazz==Character.class || clazz==char.class) {
				return clazz.cast(' ');
			} else {
				return null;
			}
		}
		
		// For scalars a leading double or single quote is stripped together with the last
		// character, which is taken to be the closing quote. Inside double quotes toJson's escapes
		// are undone, the quotes first, so the backslash before each quote is not halved.
		if(text.charAt(0)!='{' && text.charAt(0)!='[') {
			if(text.charAt(0)=='\"') {
				text = text.substring(1, text.length()-1).replace("\\\"", "\"").replace("\\\\", "\\");
			} else if(text.charAt(0)=='\'') {
				text = text.substring(1, text.length()-1);
			}
			// The stripped text is parsed by the target type's valueOf, and unparsable numbers
			// throw NumberFormatException; "42" with int.class gives 42. Scalar text aimed at any
			// other non-primitive type, such as a bean or a collection, yields null.
			if(clazz==String.class) {
				return clazz.cast(text);
			} else if(clazz==Character.class) {
				return clazz.cast(new Character(text.charAt(0)));
			} else if(clazz==Boolean.class) {
				return clazz.cast(Boolean.valueOf(text));
			} else if(clazz==Byte.class) {
				return clazz.cast(Byte.valueOf(text));
			} else if(clazz==Integer.class) {
				return clazz.cast(Integer.valueOf(text));
			} else if(clazz==Long.class) {
				return clazz.cast(Long.valueOf(text));
			} else if(clazz==Double.class) {
				return clazz.cast(Double.valueOf(text));
			} else if(clazz==Float.class) {
				return clazz.cast(Float.valueOf(text));
			} else if(clazz==Short.class) {
				return clazz.cast(Short.valueOf(text));
			} else if(clazz==BigDecimal.class) {
				return clazz.cast(new BigDecimal(text));
			} else if(!clazz.isPrimitive()) {
				return null;
			} else if(clazz==char.class) {
				return (T) new Character(text.charAt(0));
			} else if(clazz==boolean.class) {
				return (T) Boolean.valueOf(text);
			} else if(clazz==byte.class) {
				return (T) Byte.valueOf(text);
			} else if(clazz==int.class) {
				return (T) Integer.valueOf(text);
			} else if(clazz==long.class) {
				return (T) Long.valueOf(text);
			} else if(clazz==double.class) {
				return (T) Double.valueOf(text);
			} else if(clazz==float.class) {
				return (T) Float.valueOf(text);
			} else if(clazz==short.class) {
				return (T) Short.valueOf(text);
			}
		}
		
		// Only text starting with { or [ gets here. JsonParser returns a map or a list of raw,
		// unconverted substrings.
		Object obj = JsonParser.parse(text);
		if(obj instanceof List) {
			List<String> list = (List<String>)obj;
			if(clazz.isArray()) {
				// Each element substring is converted to the component type, so for int[] the text
				// [1, 2] gives elements "1" and "2", parsed as ints and unboxed by Array.set.
				Class c = clazz.getComponentType();
				Object array = Array.newInstance(c, list.size());
				int i = 0;
				for(String arg : list) {
					Array.set(array, i, fromJson(arg, c));
					i++;
				}
				return clazz.cast(array);
			} else if(Collection.class.isAssignableFrom(clazz)) {
				Collection c = null;
				// Interfaces and abstract types such as List get an ArrayList. Concrete types need
				// an accessible no-argument constructor, and any failure is rethrown wrapped in
				// RuntimeException.
				if(clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
					c = new ArrayList();
				} else {
					try {
						c = (Collection)clazz.newInstance();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
				// Without an element type, each element is typed by its first character: objects
				// become LinkedHashMap, arrays become ArrayList and everything else becomes
				// String. [1,{"a":2}] gives "1" and a map of a to "2".
				for(String arg : list) {
					if(arg==null || arg.length()<=0) {
						c.add(fromJson(arg, String.class));
					} else if(arg.charAt(0)=='{') {
						c.add(fromJson(arg, LinkedHashMap.class));
					} else if(arg.charAt(0)=='[') {
						c.add(fromJson(arg, ArrayList.class));
					} else {
						c.add(fromJson(arg, String.class));
					}
				}
				return clazz.cast(c);
			}
		} else if(obj instanceof Map) {
			Map<String, String> map = (Map<String, String>)obj;
			if(Map.class.isAssignableFrom(clazz)) {
				Map m = null;
				// Instantiation follows the same rule as for collections, with LinkedHashMap for
				// interfaces and abstract types, so key order follows the text.
				if(clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
					m = new LinkedHashMap();
				} else {
					try {
						m = (Map)clazz.newInstance();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
				for(Map.Entry<String, String> entry : map.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					// Keys arrive from the parser with their quotes, which are stripped here.
					// Values are typed by first character as for collections, so numbers and
					// booleans stay strings.
					if(key.charAt(0)=='\"') key = key.substring(1, key.length()-1);
					if(value.charAt(0)=='{') {
						m.put(key, fromJson(value, LinkedHashMap.class));
					} else if(value.charAt(0)=='[') {
						m.put(key, fromJson(value, ArrayList.class));
					} else {
						m.put(key, fromJson(value, String.class));
					}
				}
				return clazz.cast(m);
			}
			// Any other target is built as a bean through its no-argument constructor. Each field
			// declared on the class itself (inherited ones are not included) is set from the first
			// entry whose unquoted key equals the field name, converted to the field's type.
			// Fields without a key keep their constructed values, and keys without a field are
			// ignored.
			T o = null;
			try {
				o = clazz.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			Field[] fields = clazz.getDeclaredFields();
			for(Field field : fields) {
				String name = field.getName();
				LB:for(Map.Entry<String, String> entry : map.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					if(key.charAt(0)=='\"') key = key.substring(1, key.length()-1);
					if(!key.equals(name)) continue;
					Object v = fromJson(value, field.getType());
					// Lets private fields be written directly, without setters.
					field.setAccessible(true);
					try {
						field.set(o, v);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					break LB;
				}
			}
			return o;
		}
		// Reached when list text targets a type that is neither an array nor a collection.
		return null;
	}
	
	/**
	 * Splits only the top level of an object or array into raw substrings, keeping nested values
	 * as text for fromJson to parse when it recurses.
	 */
	static class JsonParser {
		public static Object parse(String text) {
			if(text==null) return null;
			if(text.trim().length()==0) return text;
			if(text.charAt(0)=='{') {
				return parseMap(text);
			} else if(text.charAt(0)=='[') {
				return parseArray(text);
			}
			return text;
		}
		
		private static Map<String, String> parseMap(String text) {
			// The first and last characters are taken to be the braces and are dropped.
			text = text.substring(1, text.length()-1);
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			JsonReader jsonReader = new JsonReader(text);
			StringBuilder valueBuffer = new StringBuilder();
			StringBuilder keyBuffer = new StringBuilder();
			char c ;
			String key = null;
			while(jsonReader.hasNext()) {
				c = jsonReader.read();
				// Whitespace is skipped outside values, so whitespace inside keys is dropped too.
				if(Character.isWhitespace(c)) continue;
				// Key characters collect, quotes included, until a colon; fromJson removes the
				// quotes later.
				keyBuffer.append(c);
				if(c==':') {
					keyBuffer.deleteCharAt(keyBuffer.length()-1);
					key = keyBuffer.toString();
					keyBuffer.delete(0, keyBuffer.length());
					// Moves to the first non-whitespace character of the value; c holds it and the
					// reader sits just after it.
					while(jsonReader.hasNext()) {
						c = jsonReader.read();
						if(!Character.isWhitespace(c)) {
							jsonReader.unread();
							c = jsonReader.read();
							break;
						}
					}
					// A quoted value is stored with its quotes, and whatever follows the closing
					// quote up to the next comma is skipped.
					if(c=='\"') {
						valueBuffer.delete(0, valueBuffer.length());
						valueBuffer.append(c);
						LB: while(jsonReader.hasNext()) {
							c = jsonReader.read();
							valueBuffer.append(c);
							// A backslash takes the next character with it, so an escaped quote, as
							// in "a\"b", does not end the string, while the quote after an escaped
							// backslash, as in "a\\", does.
							if(c=='\\' && jsonReader.hasNext()) {
								valueBuffer.append(jsonReader.read());
							} else if(c=='\"') {
								map.put(key, valueBuffer.toString());
								valueBuffer.delete(0, valueBuffer.length());
								while(jsonReader.hasNext()) {
									c = jsonReader.read();
									if(c==',') break LB;
								}
								break;
							}
						}
					} else if(c=='{') {
						// A nested object is read by depth, starting at 1 for its opening brace
						// and ending when the depth returns to 0. {"y":{"z":1}} counts 1, 2, 1, 0.
						// The rest up to the next comma is then skipped.
						valueBuffer.delete(0, valueBuffer.length());
						valueBuffer.append(c);
						LB: for(int count = 1; jsonReader.hasNext();) {
							c = jsonReader.read();
							valueBuffer.append(c);
							if(c=='{') {
								count ++;
							} else if(c=='}') {
								count--;
								if(count==0) {
									boolean end = false;
									if(jsonReader.hasNext()) {
										c = jsonReader.read();
										if(c==',') {
											end = true;
										} else {
											while(jsonReader.hasNext()) {
												c = jsonReader.read();
												if(c==',') {
													end = true;
													break;
												}
											}
										}
									} else {
										end = true;
									}
									if(end) {
										break LB;
									}
								}
							}
						}
						map.put(key, valueBuffer.toString());
						valueBuffer.delete(0, valueBuffer.length());
					} else if(c=='[') {
						// Same depth counting, with square brackets, for a nested array value.
						valueBuffer.delete(0, valueBuffer.length());
						valueBuffer.append(c);
						LB: for(int count = 1; jsonReader.hasNext();) {
							c = jsonReader.read();
							valueBuffer.append(c);
							if(c=='[') {
								count ++;
							} else if(c==']') {
								count--;
								if(count==0) {
									boolean end = false;
									if(jsonReader.hasNext()) {
										c = jsonReader.read();
										if(c==',') {
											end = true;
										} else {
											while(jsonReader.hasNext()) {
												c = jsonReader.read();
												if(c==',') {
													end = true;
													break;
												}
											}
										}
									} else {
										end = true;
									}
									if(end) {
										break LB;
									}
								}
							}
						}
						map.put(key, valueBuffer.toString());
						valueBuffer.delete(0, valueBuffer.length());
					} else {
						// Bare values such as numbers, booleans and null run to the next comma and
						// are trimmed, so "a": 12 , stores 12.
						valueBuffer.delete(0, valueBuffer.length());
						valueBuffer.append(c);
						while(jsonReader.hasNext()) {
							c = jsonReader.read();
							if(c==',') {
								map.put(key, valueBuffer.toString().trim());
								valueBuffer.delete(0, valueBuffer.length());
								break;
							} else {
								valueBuffer.append(c);
							}
						}
						// The last pair has no comma after it, so its value is stored once the
						// input runs out.
						if(valueBuffer.length()>0) {
							map.put(key, valueBuffer.toString().trim());
							valueBuffer.delete(0, valueBuffer.length());
						}
					}
				}
			}
			return map;
		}
		
		/**
		 * Works like parseMap without keys: the same four kinds of element are recognised, and
		 * each is added in order as raw text.
		 */
		private static List<String> parseArray(String text) {
			text = text.substring(1, text.length()-1);
			ArrayList<String> list = new ArrayList<String>();
			JsonReader jsonReader = new JsonReader(text);
			StringBuilder valueBuffer = new StringBuilder();
			char c ;
			while(jsonReader.hasNext()) {
				c = jsonReader.read();
				if(Character.isWhitespace(c)) continue;
				if(c=='\"') {
					valueBuffer.delete(0, valueBuffer.length());
					valueBuffer.append(c);
					LB: while(jsonReader.hasNext()) {
						c = jsonReader.read();
						valueBuffer.append(c);
						if(c=='\\' && jsonReader.hasNext()) {
							valueBuffer.append(jsonReader.read());
						} else if(c=='\"') {
							list.add(valueBuffer.toString());
							valueBuffer.delete(0, valueBuffer.length());
							while(jsonReader.hasNext()) {
								c = jsonReader.read();
								if(c==',') break LB;
							}
							break;
						}
					}
				} else if(c=='{') {
					valueBuffer.delete(0, valueBuffer.length());
					valueBuffer.append(c);
					LB: for(int count = 1; jsonReader.hasNext();) {
						c = jsonReader.read();
						valueBuffer.append(c);
						if(c=='{') {
							count ++;
						} else if(c=='}') {
							count--;
							if(count==0) {
								boolean end = false;
								if(jsonReader.hasNext()) {
									c = jsonReader.read();
									if(c==',') {
										end = true;
									} else {
										while(jsonReader.hasNext()) {
											c = jsonReader.read();
											if(c==',') {
												end = true;
												break;
											}
										}
									}
								} else {
									end = true;
								}
								if(end) {
									break LB;
								}
							}
						}
					}
					list.add(valueBuffer.toString());
					valueBuffer.delete(0, valueBuffer.length());
				} else if(c=='[') {
					valueBuffer.delete(0, valueBuffer.length());
					valueBuffer.append(c);
					LB: for(int count = 1; jsonReader.hasNext();) {
						c = jsonReader.read();
						valueBuffer.append(c);
						if(c=='[') {
							count ++;
						} else if(c==']') {
							count--;
							if(count==0) {
								boolean end = false;
								if(jsonReader.hasNext()) {
									c = jsonReader.read();
									if(c==',') {
										end = true;
									} else {
										while(jsonReader.hasNext()) {
											c = jsonReader.read();
											if(c==',') {
												end = true;
												break;
											}
										}
									}
								} else {
									end = true;
								}
								if(end) {
									break LB;
								}
							}
						}
					}
					list.add(valueBuffer.toString());
					valueBuffer.delete(0, valueBuffer.length());
				} else {
					valueBuffer.delete(0, valueBuffer.length());
					valueBuffer.append(c);
					while(jsonReader.hasNext()) {
						c = jsonReader.read();
						if(c==',') {
							list.add(valueBuffer.toString().trim());
							valueBuffer.delete(0, valueBuffer.length());
							break;
						} else {
							valueBuffer.append(c);
						}
					}
					if(valueBuffer.length()>0) {
						list.add(valueBuffer.toString().trim());
						valueBuffer.delete(0, valueBuffer.length());
					}
				}
			}
			return list;
		}
	}
	
	/**
	 * A cursor over the characters. read does no bounds check, so callers test hasNext first.
	 * unread steps back one so the last character can be read again.
	 */
	static class JsonReader {
		private char[] chars;
		private int length;
		private int index;
		
		public JsonReader(String text) {
			this.chars = text.toCharArray();
			this.length = this.chars.length;
			this.index = 0;
		}
		
		public boolean hasNext() {
			if(this.index<this.length) return true;
			return false;
		}
		
		public char read() {
			char c = this.chars[this.index];
			this.index++;
			return c;
		}
		
		public void unread() {
			this.index--;
		}
	}
}
