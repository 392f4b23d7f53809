// Stand-in for the merged mapper the data-binding compiler generates for the app (the compiler and
// runtime are not served): it registers the app module's own mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dorlara.fast.DataBinderMapperImpl());
    }
}
