package com.brameto.common.socket.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the servers and the client set in example's application.properties.
 */
@SpringBootApplication(scanBasePackages = "com.brameto.common.socket")
public class ExampleApplication {

    /**
     * The scan root is the whole socket package, so the framework package and this example package
     * are both picked up.
     */
    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
