/*
 * Looks up the live instances of a named service through Spring Cloud's DiscoveryClient, so
 * callers get addresses without dealing with the registry themselves.
 */
package com.syviren.build.eureka;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.client.ServiceInstance;
import org.springframework.cloud.client.discovery.DiscoveryClient;
import org.springframework.stereotype.Component;

/**
 * Looks up the registered instances of a service.
 */
@Component
public class NodeUtil {

    @Autowired
    DiscoveryClient discoveryClient;

    public List<ServiceInstance> getNodeList(String serviceName) {
        // The list comes straight from the discovery client, and an unknown name gives back
        // whatever that client returns for it.
        return discoveryClient.getInstances(serviceName);
    }
}
