/**
 * Exports only the API and callback-interface packages, and opens the response DTO and schedule
 * job packages solely to Jackson and Quartz for reflection.
 */
module jp.co.welrirel.uniAgent {
    requires sharpIotDeviceSdk;
    
    requires org.apache.commons.codec;
    requires lombok;
    requires quartz;
    requires org.hibernate.validator;
    requires jakarta.validation;
    requires com.fasterxml.jackson.core;
    requires com.fasterxml.jackson.databind;
    requires  com.fasterxml.jackson.annotation;
    requires java.base;
    requires java.xml;
    requires org.apache.logging.log4j; 
    requires org.eclipse.paho.client.mqttv3;

    exports jp.co.welrirel.uniAgent;
    exports jp.co.welrirel.uniAgent.callbackInterface;
    opens jp.co.welrirel.uniAgent.response.dto to com.fasterxml.jackson.databind;
    // Quartz instantiates job classes reflectively, so without this it could not create them.
    opens jp.co.welrirel.uniAgent.schedule.job to quartz;
}
