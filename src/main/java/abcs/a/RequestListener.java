package abcs.a;

public interface RequestListener {
    void onFinish(int code, String content);
}
