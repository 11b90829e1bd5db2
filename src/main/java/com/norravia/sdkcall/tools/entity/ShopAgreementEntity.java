package com.norravia.sdkcall.tools.entity;

/**
 * other/agreement 的响应: 与 AgreementEntity 同形 (data: [String], version)
 */
public class ShopAgreementEntity extends AgreementEntity {
}
