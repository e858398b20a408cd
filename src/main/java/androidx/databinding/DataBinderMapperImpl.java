package androidx.databinding;

/**
 * The app's data-binding mapper, loaded by name by DataBindingUtil: the mappers of every module.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    public DataBinderMapperImpl() {
        addMapper(new com.ixviria.qixunda.im.DataBinderMapperImpl());
        addMapper(new com.prilara.im.base.DataBinderMapperImpl());
        addMapper(new com.solnorio.android.support.library.DataBinderMapperImpl());
    }
}
