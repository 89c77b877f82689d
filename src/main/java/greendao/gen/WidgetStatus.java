/*
 * Holds one row of the WIDGET_STATUS table, whose only column is the Long id key.
 */
package greendao.gen;

/**
 * Row of WIDGET_STATUS.
 */
public class WidgetStatus {
    private Long id;

    public WidgetStatus() {
    }

    public WidgetStatus(Long id) {
        this.id = id;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
