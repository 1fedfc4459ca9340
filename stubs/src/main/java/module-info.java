/**
 * デバイスSDK（sharpIotDeviceSdk）のスタンドイン。
 */
module sharpIotDeviceSdk {
    requires transitive org.eclipse.paho.client.mqttv3;

    exports jp.co.welrirel;
}
