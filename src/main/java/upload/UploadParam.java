package upload;

/** A form field sent along with an uploaded file. */
public class UploadParam {

    private final String name;
    private final String value;

    public UploadParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
