/*
 * Static helpers that turn JSON text into objects and back through FMFHttpClientConvertHelper,
 * mostly with Moshi. Every method catches parse or write failures, prints the stack trace, logs
 * the message through the shared Logger2, and returns a fallback instead of throwing: an empty
 * list, an empty string or null. convert and the Object overload of fromJson copy an object by
 * serializing it and parsing the text into the target class. When a plain parse fails, fromJson
 * retries once with the input wrapped as a list field.
 */
package json;

import androidx.annotation.Nullable;

import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper;
import com.prirator.frame.httpclient.module.FMFExecutorType;
import com.squareup.moshi.Types;

import commonutil.StringUtils2;
import com.prirator.frame.common.util.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    private static String tag = "i3.a";

    private static Logger2 logger = new Logger2(tag);

    /**
     * String->list
     */
    @Nullable
    public static <T> List<T> fromJsonList(String jsonList, Class<T> cls){
        // Starts empty, so null, empty or unparsable input yields an empty list rather than null.
        List<T> list = new ArrayList<>();
        if(!StringUtils2.isEmpty(jsonList)){
            try {
                // Builds the runtime type List<cls> so the generic element type is known to the
                // parser.
                list= FMFHttpClientConvertHelper.parseObject(jsonList, Types.newParameterizedType(List.class, cls));
            }catch (Exception e){
                e.printStackTrace();
                logger.log("exception:"+e.getMessage());
            }
        }

        return list;
    }


    /**
     * 对象转json
     */
    public static <T> String toJson(Class<T> cls,T t){
        // Stays empty when serialization fails.
        String json="";
        try {
            json = FMFHttpClientConvertHelper.toJsonWithMoshi(cls, t);
        }catch (Exception e){
            e.printStackTrace();
            logger.log("exception:"+e.getMessage());
        }
        return json;
    }
    public static <T> String toJsonByType(Type type,T t){
        String json="";
        try {
            json = FMFHttpClientConvertHelper.toJsonWithMoshiByType(type, t);
        }catch (Exception e){
            e.printStackTrace();
            logger.log("exception:"+e.getMessage());
        }
        return json;
    }

    /**
     * 对象转对象
     */
    public static <T> T convert(Object t, Class<T> cls){
        // A null source is written using cls as its type, since it has no runtime class.
        String s = toJsonByType(t == null ? cls : t.getClass(), t);
        return fromJson(s,cls);
    }

    /**
     * json成实体
     */
    public static <T> T fromJson(String json, Class<T> cls){
        T result = null;
        try {
            // Null or whitespace-only input skips parsing and returns null.
            if(json!=null&&!"".equals(json.trim())) {
                result = FMFHttpClientConvertHelper.parseObject(json,cls, FMFExecutorType.MOSHI);
            }
        }catch (Exception e){
            e.printStackTrace();
            logger.log("exception:"+e.getMessage());
            // Wraps input such as [1,2] into {"list":[1,2]} so it can parse into a cls that has a
            // list property.
            json="{\"list\":"+json+"}";
            try {
                result = FMFHttpClientConvertHelper.parseObject(json,cls, FMFExecutorType.MOSHI);
            }catch (Exception e1){
                e1.printStackTrace();
                logger.log("exception:"+e1.getMessage());
            }
        }
        // Null if both attempts failed.
        return result;
    }

    /**
     * json成实体, for a source that may already be parsed: a String is read as JSON; any other
     * object (e.g. MessageInfo.getMsgMeta(), which is a MessageMeta) is copied through JSON into a
     * fresh cls instance, as parsing its stored text would give. Null gives null.
     */
    public static <T> T fromJson(Object source, Class<T> cls){
        if (source == null) {
            return null;
        }
        if (source instanceof String) {
            return fromJson((String) source, cls);
        }
        return convert(source, cls);
    }

    public static <T> T fromJsonType(String json, Type type){
        T result = null;
        try {
            // Same blank check as fromJson, but with no wrapped retry on failure.
            if(json!=null&&!"".equals(json.trim())) {
                result = FMFHttpClientConvertHelper.parseObject(json, type);
            }
        }catch (Exception e){
            e.printStackTrace();
            logger.log("exception:"+e.getMessage());
        }
        return result;
    }

}
