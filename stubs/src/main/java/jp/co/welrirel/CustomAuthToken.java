// デバイスSDK sharpIotDeviceSdk のスタンドイン（stand-in）。uniAgent が呼ぶメンバーだけを持つ。
package jp.co.welrirel;

/**
 * カスタム認証トークン
 */
public class CustomAuthToken {

    /** アプリケーションプロトコル */
    private final String protocol;
    /** トピックポリシープレフィクス */
    private final String topicPolicyPrefix;
    /** グローバルデバイスID */
    private final String globalDeviceId;

    private CustomAuthToken(CustomAuthTokenBuilder builder) {
        this.protocol = builder.protocol;
        this.topicPolicyPrefix = builder.topicPolicyPrefix;
        this.globalDeviceId = builder.globalDeviceId;
    }

    /**
     * カスタム認証トークンのビルダー
     */
    public static class CustomAuthTokenBuilder {
        private String protocol;
        private String topicPolicyPrefix;
        private String globalDeviceId;

        public static CustomAuthTokenBuilder builder() {
            return new CustomAuthTokenBuilder();
        }

        public CustomAuthTokenBuilder protocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public CustomAuthTokenBuilder topicPolicyPrefix(String topicPolicyPrefix) {
            this.topicPolicyPrefix = topicPolicyPrefix;
            return this;
        }

        public CustomAuthTokenBuilder globalDeviceId(String globalDeviceId) {
            this.globalDeviceId = globalDeviceId;
            return this;
        }

        public CustomAuthToken build() {
            return new CustomAuthToken(this);
        }
    }
}
