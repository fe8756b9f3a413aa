package abcs.a;

public interface RequestListener {
    void onFinish(int errorCode, String errorMessage);
}
