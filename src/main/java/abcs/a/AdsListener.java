package abcs.a;

public interface AdsListener {

    void onLoaded(String name);

    void onDismissed(String name);

    void onError(String name, String message);
}
