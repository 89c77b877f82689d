package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: it hands each layout to the app module's mapper, which in
 * turn collects the mappers of the library modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.britevik.suppliers.DataBinderMapperImpl());
  }
}
