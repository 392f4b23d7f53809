package corners;

/**
 * The corner state of a rounded view; RoundedFrameLayout keeps a CornerDelegateImpl.
 */
public interface CornerDelegate {
}
