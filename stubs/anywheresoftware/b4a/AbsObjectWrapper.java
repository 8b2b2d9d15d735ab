/* Stand-in for the B4A runtime's AbsObjectWrapper: the base of every wrapper, holding one object. */
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
    private Object object;

    public void setObject(T object) {
        this.object = object;
    }

    /**
     * getObject here returns null for a wrapper that holds nothing, unlike B4A, which throws a
     * RuntimeException saying the object should first be initialized.
     */
    @SuppressWarnings("unchecked")
    public T getObject() {
        return (T) object;
    }

    public boolean IsInitialized() {
        return object != null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T ConvertToWrapper(T wrapper, Object o) {
        ((AbsObjectWrapper<Object>) wrapper).setObject(o);
        return wrapper;
    }

    @Override
    public boolean equals(Object o) {
        Object other = o instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) o).object : o;
        return object == null ? other == null : object.equals(other);
    }

    @Override
    public int hashCode() {
        return object == null ? 0 : object.hashCode();
    }
}
