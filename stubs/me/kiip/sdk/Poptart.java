// Stand-in for the Kiip rewards SDK's Poptart (an ad service, not rebuilt here).
package me.kiip.sdk;

public class Poptart {
}
