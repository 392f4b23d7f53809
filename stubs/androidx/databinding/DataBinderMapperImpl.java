// Stand-in for the merged mapper the data-binding compiler generates for the app (the compiler and
// runtime are not served): it registers the app module's own mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // By name while com.dorlara.fast.DataBinderMapperImpl is still left out of the build.
        try {
            addMapper((DataBinderMapper) Class.forName("com.dorlara.fast.DataBinderMapperImpl")
                    .getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
