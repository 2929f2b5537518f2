/*
 * Performs login calls through the REST client. After injection it switches the client's
 * RestTemplate to OkHttpRequestFactory and makes the auth interceptor its only interceptor. The
 * two doLogin overloads wrap a Login or an Authentication in different credential objects, then
 * call the same client method, which may throw LoginException or CouldNotConnectException.
 */
package com.fennonor.app.bean;

import com.fennonor.app.exception.CouldNotConnectException;
import com.fennonor.app.rest.AuthInterceptor;
import com.fennonor.app.rest.LoginRestClient;
import com.fennonor.app.rest.OkHttpRequestFactory;
import com.fennonor.app.rest.model.Authentication;
import com.fennonor.app.rest.model.CredentialsForAuthentication;
import com.fennonor.app.rest.model.CredentialsForLogin;
import com.fennonor.app.rest.model.Login;
import com.fennonor.app.rest.response.LoginResponse;

import java.util.ArrayList;
import java.util.List;

import javax.security.auth.login.LoginException;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

@EBean
public class LoginBean {

    @RestService
    LoginRestClient loginRestClient;

    @Bean
    AuthInterceptor authInterceptor;

    @AfterInject
    void defineHTTPRequestInterceptor(){
        RestTemplate rt = loginRestClient.getRestTemplate();
        rt.setRequestFactory(new OkHttpRequestFactory());
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();
        interceptors.add(authInterceptor);
        rt.setInterceptors(interceptors);
    }

    public LoginResponse doLogin(Login login) throws LoginException, CouldNotConnectException {
        return loginRestClient.authenticateAndReturnResponse(new CredentialsForLogin(login));
    }

    public LoginResponse doLogin(Authentication login) throws LoginException, CouldNotConnectException {
        return loginRestClient.authenticateAndReturnResponse(new CredentialsForAuthentication(login));
    }
}
