package rpg;

/** Marks the screens laid out on the common title row (Layout.titleY). */
public interface UiMetrics {
}
