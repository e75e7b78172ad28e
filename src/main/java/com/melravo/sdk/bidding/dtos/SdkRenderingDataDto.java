/*
 * Wraps a single ad markup string that RemoteBid returns as its payload, with a no-args
 * constructor and setters for filling it in.
 */
package com.melravo.sdk.bidding.dtos;

import com.melravo.sdk.common.Proguard;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Setter
@Getter
public class SdkRenderingDataDto implements Proguard.Keep, Proguard.KeepMethods {
    String adm;
}
